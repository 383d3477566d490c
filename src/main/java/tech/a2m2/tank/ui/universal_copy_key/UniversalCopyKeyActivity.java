/*
 * Drives a key-copying workflow on a Bluetooth-connected cutting machine: one step reads a key and
 * the next cuts a copy from that reading. showCopyKeyDialog and copyKey send a read command; a
 * reply with the same command number is kept in mCmdResult, and the cut button needs that value
 * before showCutKeyDialog and cutKey send the cut command. The preview button asks the machine for
 * measured values, which arrive through mIBtCallback, fill mListA and mListB, and are drawn in
 * CopyKeyView once the expected count is reached. Machine notices and EventBus working events open
 * prompts or close the one dialog held in mWorkDialog, and prompt choices come back through
 * mHandler. The callback and the broadcast receiver are attached only between onResume and
 * onPause.
 */
package tech.a2m2.tank.ui.universal_copy_key;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.adapter.KeyWorkingListAdapter;
import tech.a2m2.tank.bluetooth.BluetoothLeService;
import tech.a2m2.tank.bluetooth.BtSender;
import tech.a2m2.tank.bluetooth.IBtCallback;
import tech.a2m2.tank.btcmd.impl.KeyReturnCmd;
import tech.a2m2.tank.btcmd.impl.MachineReadCmd;
import tech.a2m2.tank.btcmd.impl.ReadCodeCmd;
import tech.a2m2.tank.btcmd.impl.ReadMachineCmd;
import tech.a2m2.tank.command.BtAckFrame;
import tech.a2m2.tank.command.BtCmd;
import tech.a2m2.tank.data.BaseKey;
import tech.a2m2.tank.javabean.HelloNative;
import tech.a2m2.tank.javabean.WorkingEvent;
import tech.a2m2.tank.resultcmd.BaseCmdResult;
import tech.a2m2.tank.resultcmd.impl.CopyKeyCmdResult;
import tech.a2m2.tank.resultcmd.impl.NoticeResultsCmdResult;
import tech.a2m2.tank.ui.activity.BaseActivity;
import tech.a2m2.tank.ui.activity.MediaPlayerActivity;
import tech.a2m2.tank.ui.fragment.BlueToothFragment;
import tech.a2m2.tank.ui.fragment.SettingFragment;
import tech.a2m2.tank.utils.FilesInputStream;
import tech.a2m2.tank.utils.GlideUtils;
import tech.a2m2.tank.utils.PhoneUtils;
import tech.a2m2.tank.utils.PropertiesUtil;
import tech.a2m2.tank.view.CopyKeyView;
import tech.a2m2.tank.view.DialogViews;

//通用复制钥匙主页面
public class UniversalCopyKeyActivity extends BaseActivity implements View.OnClickListener {
    private DialogViews mDialogViews;
    private BtSender mBtSender;
    private BaseKey mBaseKey;
    /**
     * The single progress or instruction dialog on screen. Each show method overwrites it and
     * cancelCopyKeyDialog dismisses and clears it, so only the most recently created dialog can be
     * closed from code.
     */
    private AlertDialog mWorkDialog;
    /**
     * Reply to the copy (0x8A) command, set by copyKey's background thread; bt_cut_key refuses to
     * cut while it is null, and the stop button in stopWork resets it to null.
     */
    private BaseCmdResult mCmdResult;
    /**
     * Last machine notice of command 6, kept so the prompt lambdas can read its message code.
     */
    private NoticeResultsCmdResult mCmdResults;
    /**
     * Toggles between the first and second cutting pass for categories 2–5 in cutKey: false means
     * the next successful cut opens another cut dialog, true means it ends with showDia.
     */
    private boolean isBmian = false;
    private ImageView keyImg;
    /**
     * Name of the image extra; read by initView for the tip picture and compared in showNewImage
     * to pick special step lists.
     */
    private String startImg;
    /**
     * Gates the exit confirmation in onKeyDown; it is set false when a copy or cut is confirmed
     * and set true again when the machine replies or all preview values have arrived.
     */
    private boolean isWork;
    /**
     * Number of preview values received so far, equal to mListA.size() + mListB.size().
     */
    private int typeCount;
    private CopyKeyView mCopyView;
    /**
     * Number of preview values expected, derived from the reported tooth count in onCmdReceived.
     */
    private int count;
    private ProgressBar mDownloadPb;
    private Button mCopyPreview;
    private PropertiesUtil mSp;
    private TextView mTvPb;
    /**
     * Preview values reported for side 1; this list and mListB are replaced with fresh lists when
     * preview starts and cleared when copying is confirmed.
     */
    private List<Integer> mListA = new ArrayList<>();
    /**
     * Preview values reported for side 0.
     */
    private List<Integer> mListB = new ArrayList<>();
    /**
     * GIF name chosen by showOldImage or showNewImage and passed as "file_name" to
     * MediaPlayerActivity; for categories outside 0–5 the previous value is kept.
     */
    private String fileName;
    /**
     * Caption text from the "str" extra; the image methods call equals on it, so those paths need
     * the extra to be present.
     */
    String str;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call at the end of onCreate so the activity stops getting
        // WorkingEvent posts after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_universal_copy_key);
        // initVar must run before initView because initView reads mBaseKey. When the extra is
        // missing, initVar calls finish() and onCreate returns before initView.
        initVar();
        if (mBaseKey == null) {
            return;
        }
        initView();
        initListener();
        EventBus.getDefault().register(this);
        // str is only read by showOldImage and showNewImage, which run from later button clicks,
        // so reading it at the end of onCreate is early enough.
        str = getIntent().getStringExtra("str");
    }

    /**
     * Runs on the main thread because of ThreadMode.MAIN. Only the combination WORK_END == 1 with
     * workResult == 4 closes the working dialog; every other event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(WorkingEvent messageEvent) {
        //钥匙加工状态
        if (messageEvent.getWORK_END() == 1 && messageEvent.getWorkResult() == 4) {
            cancelCopyKeyDialog();
        }
    }

    // 处理广播
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the connected action is handled. The setup command is sent when the stored
            // "MachineVersion" has fewer than three comma-separated parts (for example "a,b"
            // sends, "a,b,c" does not) and the service reports connection state 2.
            if ("tech.a2m2.tank.ACTION_GATT_CONNECTED".equals(intent.getAction())) {
                //蓝牙绑定成功后的第一个命令
                if (TankApp.mBluetoothLeService != null)
                    if (PropertiesUtil.getInstance().getValue("MachineVersion", "").split(",").length < 3)
                        if ((TankApp.mBluetoothLeService.getConnectionState()) == 2) {
                            // The send runs on a new thread so the blocking Bluetooth write stays
                            // off the receiver's calling thread.
                            new Thread(() -> {
                                // 发送设备配置命令
                                MachineReadCmd cmd = new MachineReadCmd(0x71, TankApp.TankAPPVerCode);
                                BtCmd btCmd = new BtCmd(cmd.mNo, cmd.encode());
                                BtSender.getInstance(false).sendHeartCmd(btCmd, false);
                            }).start();
                        }

                try {
                    // Pauses the thread that delivers onReceive for 200 ms after a connected
                    // broadcast, whether or not the command above was sent.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Taken from TankApp in initView; onResume and onPause use it to attach and detach
     * mIBtCallback, so initView must have run before them.
     */
    private BluetoothLeService mBtService;//蓝牙的实例
    private KeyReturnCmd controlMachineCmd;
    private BtCmd cmd;

    /**
     * Receives the codes 1801 and 1901 that mDialogViews.showPrompt is given in onCmdReceived.
     * Each case encodes a KeyReturnCmd and writes only its first frame directly to the
     * characteristic, bypassing BtSender.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1801:
                    controlMachineCmd = new KeyReturnCmd(0x01);
                    cmd = new BtCmd(controlMachineCmd.mNo, controlMachineCmd.encode());
                    mBtService.writeCharacteristic(cmd.getAllFrames().get(0).getFrame());
                    break;
                case 1901:
                    // Same as 1801 but with argument 0x02, and it also closes mWorkDialog (not the
                    // prompt itself).
                    controlMachineCmd = new KeyReturnCmd(0x02);
                    cmd = new BtCmd(controlMachineCmd.mNo, controlMachineCmd.encode());
                    mBtService.writeCharacteristic(cmd.getAllFrames().get(0).getFrame());
                    cancelCopyKeyDialog();
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback as
            // well.
            return false;
        }
    });

    /**
     * Receives machine traffic while the activity is resumed; only onConnStateChanged and
     * onCmdReceived do any work. UI changes are posted through runOnUiThread so they run on the
     * main thread whichever thread delivers the callback.
     */
    IBtCallback mIBtCallback = new IBtCallback() {
        @Override
        public void onConnStateChanged(int state) {
            btState();
        }

        @Override
        public void onCmdReceived(BtCmd cmd) {
            // Command 6 carries machine notices and command 0x9f carries preview values; all other
            // commands are ignored.
            if (cmd.cmdResult.mCmd == 6) {
                mCmdResults = (NoticeResultsCmdResult) cmd.cmdResult;
                // Only notices of type 3 are handled. Codes 21, 22, 23 and 30 show a two-button
                // prompt with different texts, 26 shows a single exit button, 29 adds an image
                // list, and any other code shows nothing.
                if (mCmdResults.mType == 3) {
                    //异常提示命令
                    if (mCmdResults.mMessageCode == 21) {
                        runOnUiThread(() -> {
                            mDialogViews.showPrompt(mHandler, getString(R.string.key_dia_title1), getString(R.string.key_onCmdReceived), getString(R.string.model_cuts_continue), getString(R.string.model_cutting_exits), 1901, 1801);
                        });
                    } else if (mCmdResults.mMessageCode == 22) {
                        runOnUiThread(() -> {
                            mDialogViews.showPrompt(mHandler, getString(R.string.key_dia_title2), getString(R.string.key_onCmdReceived1), getString(R.string.model_cuts_continue), getString(R.string.model_cutting_exits), 1901, 1801);
                        });
                    } else if (mCmdResults.mMessageCode == 23) {
                        runOnUiThread(() -> {
                            mDialogViews.showPrompt(mHandler, getString(R.string.key_dia_title3), getString(R.string.key_onCmdReceived2), getString(R.string.model_cuts_continue), getString(R.string.model_cutting_exits), 1901, 1801);
                        });
                    } else if (mCmdResults.mMessageCode == 26) {
                        runOnUiThread(() -> {
                            // This overload gets only the exit label and code 1901, so the user
                            // cannot continue from this notice.
                            mDialogViews.showPrompt(mHandler, getString(R.string.key_dia_title1), getString(R.string.key_onCmdReceived3), getString(R.string.model_cutting_exits), 1901);
                        });
                    } else if (mCmdResults.mMessageCode == 29) {
                        runOnUiThread(() -> {
                            // The two parallel lists give the prompt one entry with its name and
                            // image file.
                            List<String> list1 = new ArrayList<>();
                            List<String> list2 = new ArrayList<>();
                            list1.add("replase");
                            list2.add("replase.png");
                            mDialogViews.showPrompt(mHandler, getString(R.string.key_dia_title4), getString(R.string.model_cuts_continue), getString(R.string.model_cutting_exits), 1901, 1801, list1, list2);
                        });
                    } else if (mCmdResults.mMessageCode == 30) {
                        runOnUiThread(() -> {
                            mDialogViews.showPrompt(mHandler, getString(R.string.show_key_second_write_title), getString(R.string.key_cut_toast_message_code_30), getString(R.string.model_cuts_continue), getString(R.string.model_cutting_exits), 1901, 1801);
                        });
                    }
                }
            } else if (cmd.cmdResult.mCmd == 0x9f) {
                // Values for side 0 go to mListB and values for side 1 go to mListA; any other
                // side is dropped, but the count and progress are still updated below.
                CopyKeyCmdResult cmdResult = (CopyKeyCmdResult) cmd.cmdResult;
                if (cmdResult.mSide == 0) {
                    // Scales the raw value, for example mA = 40 gives 40 / 10 = 4, then 2.5 * 4 =
                    // 10.0, stored as 10.
                    mListB.add((int) (2.5 * (cmdResult.mA / 10)));
                    TankApp.d("TestDataB", String.valueOf((int) (2.5 * (cmdResult.mA / 10))));
                } else if (cmdResult.mSide == 1) {
                    mListA.add((int) (2.5 * (cmdResult.mA / 10)));
                    TankApp.d("TestDataA", String.valueOf((int) (2.5 * (cmdResult.mA / 10))));
                }
                //当前已接收的 A/B 组数据总数
                typeCount = mListA.size() + mListB.size();
                // Two sides are expected by default, for example mToothCount 6 gives count 12;
                // categories 1 and 3 expect one value per tooth, so the same key gives 6.
                count = cmdResult.mToothCount * 2;
                if (mBaseKey.mCategory == 1 || mBaseKey.mCategory == 3) {
                    count = cmdResult.mToothCount;
                }
                runOnUiThread(() -> {
                    mTvPb.setText(typeCount + "/" + count);
                    mDownloadPb.setMax(count);
                    mDownloadPb.setProgress(typeCount);
                });
                if (cmdResult.mCmd == 0x9f) {
                    // Completion test is exact equality; once every expected value is in, the
                    // dialog closes, the static key picture is hidden and both lists are handed to
                    // mCopyView, which is redrawn from a non-UI-safe call.
                    if (typeCount == count) {
                        isWork = true;
                        runOnUiThread(() -> {
                            cancelCopyKeyDialog();
                            keyImg.setVisibility(View.GONE);
                            mCopyView.setList(mListA, mListB);
                            mCopyView.postInvalidate();
                        });
                    }
                }
            }

        }

        @Override
        public void onAckReceived(BtAckFrame frame) {

        }

        @Override
        public void onFrameReceived(byte[] data) {

        }
    };

    /**
     * Attaches the machine callback and GATT receiver each time the screen is resumed; onPause
     * detaches both, so the two must stay paired or unregisterReceiver throws for a receiver that
     * was not registered.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 注册与蓝牙设备数据的通道
        mBtService.registerListener(mIBtCallback);
        registerReceiver(mGattUpdateReceiver, TankApp.makeGattUpdateIntentFilter());
    }

    /**
     * Detaches in the same order as onResume attached, so no machine replies or GATT broadcasts
     * reach this screen while it is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mBtService.unregisterListener(mIBtCallback);
        unregisterReceiver(mGattUpdateReceiver);
    }

    /**
     * Reads the key passed as "base_key". When it is missing a toast is shown and finish is
     * requested, but the method still goes on to set up the sender, and onCreate then stops before
     * initView.
     */
    private void initVar() {
        mBaseKey = (BaseKey) getIntent().getSerializableExtra("base_key");
        if (mBaseKey == null) {
            toast(getString(R.string.app_error_key));
            finish();
        }
        // Registers this activity on the shared sender instance.
        mBtSender = BtSender.getInstance(true);
        mBtSender.activity = this;
    }


    /**
     * Sets up views from mBaseKey. The category switch picks the label and picture: categories 1
     * and 3 use a different pair when fixture[0] is "1", and a category outside 0–5 leaves both
     * views as the layout defines them.
     */
    private void initView() {
        fileName = "";
        mSp = PropertiesUtil.getInstance();
        // Starts idle, so leaving the screen is allowed until a copy or cut is confirmed.
        isWork = true;
        // These isWork-guarded handlers are replaced by initListener, which onCreate calls right
        // after initView, so the confirmation dialog is what the buttons finally do.
        back.setOnClickListener(view -> {
            if (isWork) {
                finish();
            }
        });
        mReturnBt.setOnClickListener(view -> {
            if (isWork) {
                TankApp.clearAll();
            }
        });
        setReturnBtIsOnBack();
        mCopyView = findViewById(R.id.copy_view);
        mCopyPreview = findViewById(R.id.copy_preview);
        mCopyPreview.setOnClickListener(this);
        mCopyView.setBaseKey(mBaseKey);
        mDialogViews = new DialogViews(this);
        mBtService = TankApp.mBluetoothLeService;
        TextView key_Type = findViewById(R.id.tv_key_style);
        keyImg = findViewById(R.id.iv_key_img);
        switch (mBaseKey.mCategory) {
            case 0:
                key_Type.setText(R.string.copy_key_type_sb0);
                keyImg.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.universal_copy_1));
                break;
            case 1:
                if (mBaseKey.fixture[0].equals("1")) {
                    key_Type.setText(R.string.copy_key_type_sb7);
                    keyImg.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.universal_copy_8));
                } else {
                    key_Type.setText(R.string.copy_key_type_sb1);
                    keyImg.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.universal_copy_2));
                }
                break;
            case 2:
                key_Type.setText(R.string.copy_key_type_sb2);
                keyImg.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.universal_copy_3));
                break;
            case 3:
                if (mBaseKey.fixture[0].equals("1")) {
                    key_Type.setText(R.string.copy_key_type_sb6);
                    keyImg.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.universal_copy_7));
                } else {
                    key_Type.setText(R.string.copy_key_type_sb3);
                    keyImg.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.universal_copy_5));
                }
                break;
            case 4:
                key_Type.setText(R.string.copy_key_type_sb4);
                keyImg.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.universal_copy_6));
                break;
            case 5:
                key_Type.setText(R.string.copy_key_type_sb5);
                keyImg.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.universal_copy_4));
                break;
        }
        findViewById(R.id.bt_cut_key).setOnClickListener(this);
        findViewById(R.id.bt_copy_key).setOnClickListener(this);
        ImageView view = findViewById(R.id.tv_copy_key_tip);
        // The tip picture is loaded from the image store by the name in the "img" extra; an
        // unknown name yields an empty byte array, which is passed to Glide as is.
        startImg = getIntent().getStringExtra("img");
        byte[] bytes = getBytes(startImg);
        GlideUtils.GlideView(this, bytes, view);
    }

    /**
     * Loads a named image into memory. The buffer is sized by available() and filled with one
     * read; when the store returns no stream, or available() fails, an empty array is returned.
     */
    private byte[] getBytes(String fileName) {
        InputStream filesStream = FilesInputStream.IMAGE.getFilesStream(fileName);
        byte[] gifFile = new byte[0];
        if (filesStream != null) {
            try {
                gifFile = new byte[filesStream.available()];
                filesStream.read(gifFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return gifFile;
    }

    /**
     * Both the title-bar back and return buttons open the same exit confirmation; confirming
     * finishes the activity and cancelling only closes the dialog.
     */
    private void initListener() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.key_activity_exit_title)
                .setMessage(getString(R.string.key_activity_exit_msg))
                .setPositiveButton(getString(R.string.confirm), (dialogInterface, i) -> finish())
                .setNegativeButton(R.string.cancel, (dialogInterface, i) -> dialogInterface.dismiss()).create();
        back.setOnClickListener(view -> dialog.show());
        mReturnBt.setOnClickListener(view -> dialog.show());
    }

    /**
     * Every click first goes through dialogCheckBt with a Bluetooth fragment; when it returns true
     * the click is dropped and nothing is sent.
     */
    @Override
    public void onClick(View view) {
        if (dialogCheckBt(new BlueToothFragment()))
            return;
        switch (view.getId()) {
            case R.id.bt_cut_key:
                // Cutting needs a successful copy reply first; without it only a hint toast is
                // shown.
                if (mCmdResult == null) {
                    Toast.makeText(this, R.string.copy_key_tip_copy, Toast.LENGTH_SHORT).show();
                    return;
                }
                showCutKeyDialog();
                break;
            case R.id.bt_copy_key:
                showCopyKeyDialog();
                break;
            case R.id.copy_preview:
                // Preview opens a non-cancelable progress dialog that onCmdReceived fills as
                // values arrive and closes once typeCount reaches count.
                View v = LayoutInflater.from(this).inflate(R.layout.fragment_working, null);
                mWorkDialog = new AlertDialog.Builder(this).setView(v).setCancelable(false).create();
                mWorkDialog.show();
                AlertDialog mWorkDialog = this.mWorkDialog;
                mWorkDialog.findViewById(R.id.working).setVisibility(View.GONE);
                mDownloadPb = mWorkDialog.findViewById(R.id.dialog_progress);
                mTvPb = mWorkDialog.findViewById(R.id.tv);
                mWorkDialog.findViewById(R.id.ly).setVisibility(View.VISIBLE);
                mDownloadPb.setMax(0);
                mDownloadPb.setProgress(0);
                mWorkDialog.findViewById(R.id.title).setVisibility(View.GONE);
                // Counters and lists are reset before the request is sent so replies from this run
                // are not mixed with earlier ones; new list objects are created, so any reference
                // held elsewhere to the old lists is no longer updated.
                typeCount = 0;
                count = 0;
                mListA = new ArrayList<>();
                mListB = new ArrayList<>();
                // The state query and the 0x9F read request are sent on a background thread; their
                // data comes back asynchronously through mIBtCallback rather than from these
                // calls.
                new Thread(() -> {
                    BtSender instance = BtSender.getInstance(true);
                    instance.sendHeartCmd(BtCmd.getBtMachineState());
                    ReadMachineCmd machineCMD = new ReadMachineCmd(0x9F);
                    BtCmd btCmd = new BtCmd(machineCMD.mNo, machineCMD.encode());
                    instance.sendHeartCmd(btCmd);
                }).start();
                break;
        }
    }

    /**
     * 开始切割钥匙
     */
    private void cutKey() {
        // Closes the instruction dialog, sends the cut command in the background and, meanwhile on
        // the UI thread, shows a working dialog with a stop button.
        cancelCopyKeyDialog();
        new Thread() {
            @Override
            public void run() {
                super.run();
                BtSender instance = BtSender.getInstance(true);
                HelloNative hn = new HelloNative();
                hn.setReadData(mBaseKey);
                // The cut command wraps the key data produced by HelloNative from mBaseKey.
                ReadCodeCmd keyCMD = new ReadCodeCmd(0x8B, hn.encode1());
                byte[] data = keyCMD.encode();
                BaseCmdResult result = instance.sendCmd(keyCMD.mNo, data);
                // Only a reply echoing 0x8B counts as success; a null or different reply leaves
                // the working dialog open until the user presses stop.
                if (result != null && result.mCmd == 0x8B) {
                    runOnUiThread(() -> {
                        isWork = true;
                        cancelCopyKeyDialog();
                        // Categories 2–5 need two passes. For example category 3: the first
                        // success shows the cut dialog again and sets isBmian; confirming it runs
                        // cutKey again, and the second success resets isBmian and shows the finish
                        // dialog.
                        boolean iBaoe = (mBaseKey.mCategory == 2 || mBaseKey.mCategory == 3 || mBaseKey.mCategory == 4 || mBaseKey.mCategory == 5);
                        if (iBaoe) {
                            if (!isBmian) {
                                showCutKeyDialog();
                                isBmian = true;
                            } else {
                                isBmian = false;
                                showDia();
                            }
                        } else {
                            showDia();
                        }
                    });
                }
            }
        }.start();
        //显示工作状态
        View v = LayoutInflater.from(this).inflate(R.layout.fragment_working, null);
        ProgressBar pb = v.findViewById(R.id.working);
        ImageView imgView = v.findViewById(R.id.msg_image);
        v.findViewById(R.id.rv).setVisibility(View.GONE);
        LinearLayout buttonPanel = v.findViewById(R.id.buttonPanel);
        imgView.setVisibility(View.GONE);
        pb.setVisibility(View.VISIBLE);
        // The stop button pauses the machine through stopWork, which replaces this dialog with a
        // continue/stop choice.
        ImageButton btStop = new ImageButton(this);
        btStop.setBackground(ContextCompat.getDrawable(this, R.drawable.stop_style));
        btStop.setOnClickListener(v1 -> stopWork());
        buttonPanel.setGravity(Gravity.CENTER);
        buttonPanel.removeAllViews();
        buttonPanel.addView(btStop);
        mWorkDialog = new AlertDialog.Builder(this).setView(v).setCancelable(false).create();
        mWorkDialog.show();
    }

    /**
     * Shows the end-of-work dialog. For fixture "1" it first swaps in SettingFragment(36) on the
     * back stack, unless dialogCheckBt returns true, in which case it returns and no dialog is
     * shown.
     */
    private void showDia() {
        if (mBaseKey.fixture[0].equals("1")) {
            if (dialogCheckBt())
                return;
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.replace(R.id.base_panel, SettingFragment.newInstance(36));
            t.addToBackStack(null);
            t.commit();
        }
        // Confirm just closes the dialog; the neutral button closes it and opens the cut dialog
        // for another run.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.key_activity_Working_end_title)
                .setMessage(R.string.key_activity_Working_end_message)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    dialog.dismiss();
                })
                .setNeutralButton(R.string.show_key_continue, (dialog, which) -> {

                    dialog.dismiss();
                    showCutKeyDialog();
                });
        builder.create();
        builder.show();
    }

    /**
     * 复制钥匙
     */
    private void copyKey() {
        // Same flow as cutKey but sends 0x8A; on a matching reply it stores the result in
        // mCmdResult, which enables cutting, and closes the working dialog.
        cancelCopyKeyDialog();
        new Thread() {
            @Override
            public void run() {
                super.run();
                BtSender instance = BtSender.getInstance(true);
                HelloNative hn = new HelloNative();
                hn.setReadData(mBaseKey);
                ReadCodeCmd keyCMD = new ReadCodeCmd(0x8A, hn.encode1());
                byte[] data = keyCMD.encode();
                BaseCmdResult result = instance.sendCmd(keyCMD.mNo, data);
                if (result != null && result.mCmd == 0x8A) {
                    // isWork and mCmdResult are written on the background thread before the UI
                    // update is posted.
                    isWork = true;
                    mCmdResult = result;
                    runOnUiThread(() -> {
                        cancelCopyKeyDialog();
                    });
                }
            }
        }.start();
        //显示工作状态
        View v = LayoutInflater.from(this).inflate(R.layout.fragment_working, null);
        ProgressBar pb = v.findViewById(R.id.working);
        ImageView imgView = v.findViewById(R.id.msg_image);
        LinearLayout buttonPanel = v.findViewById(R.id.buttonPanel);
        v.findViewById(R.id.rv).setVisibility(View.GONE);
        imgView.setVisibility(View.GONE);
        pb.setVisibility(View.VISIBLE);
        ImageButton btStop = new ImageButton(this);
        btStop.setBackground(ContextCompat.getDrawable(this, R.drawable.stop_style));
        btStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopWork();
            }
        });
        buttonPanel.setGravity(Gravity.CENTER);
        buttonPanel.removeAllViews();
        buttonPanel.addView(btStop);
        mWorkDialog = new AlertDialog.Builder(this).setView(v).setCancelable(false).create();
        mWorkDialog.show();
    }

    /**
     * Replaces the current dialog with a paused state: the machine is sent a pause, and the new
     * dialog offers continue and stop.
     */
    private void stopWork() {
        cancelCopyKeyDialog();
        BtSender.getInstance(true).sendHeartCmd(BtCmd.getBtCmdPause(), false);
        Button btContinue = new Button(this);
        btContinue.setText(R.string.continue_bt);
        Button btStop = new Button(this);
        //显示工作状态
        View v = LayoutInflater.from(this).inflate(R.layout.fragment_working, null);
        ProgressBar pb = v.findViewById(R.id.working);
        final LinearLayout buttonPanel = v.findViewById(R.id.buttonPanel);
        buttonPanel.removeAllViews();
        buttonPanel.addView(btContinue);
        pb.setVisibility(View.VISIBLE);
        buttonPanel.addView(btStop);
        btStop.setText(R.string.Stop);
        // Continue sends the continue command and puts back a single stop icon, which calls
        // stopWork again, so pause and continue can alternate any number of times.
        btContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonPanel.removeAllViews();
                BtSender.getInstance(true).sendHeartCmd(BtCmd.getBtCmdContinue(), false);
                ImageButton btStop = new ImageButton(UniversalCopyKeyActivity.this);
                btStop.setBackground(ContextCompat.getDrawable(UniversalCopyKeyActivity.this, R.drawable.stop_style));
                btStop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stopWork();
                    }
                });
                buttonPanel.addView(btStop);
            }
        });
        // Stop ends the job, closes the dialog and clears mCmdResult, so a new copy must succeed
        // before cutting is allowed again.
        btStop.setOnClickListener(view -> {
            BtSender.getInstance(true).sendHeartCmd(BtCmd.getBtReadCmdStop(), false);
            cancelCopyKeyDialog();
            mCmdResult = null;
        });
        mWorkDialog = new AlertDialog.Builder(this).setView(v).setCancelable(false).create();
        mWorkDialog.show();
    }

    /**
     * Builds the instruction dialog before a copy: the "fixture" preference value 1 selects the
     * new image set and any other value the old one. Either image method also sets fileName, which
     * the GIF button uses.
     */
    public void showCopyKeyDialog() {
        View v = LayoutInflater.from(this).inflate(R.layout.fragment_working, null);
        LinearLayout buttonPanel = v.findViewById(R.id.buttonPanel);
        if (TankApp.getSP().load("fixture", 0) == 1) {
            showNewImage(v);
        } else {
            showOldImage(v);
        }
        Button btContinue = new Button(this);
        Button btGif = new Button(this);
        Button btStop = new Button(this);
        btContinue.setText(R.string.confirm);
        btGif.setText(R.string.cancel);
        btStop.setText("GIF");
        buttonPanel.removeAllViews();
        buttonPanel.addView(btContinue);
        buttonPanel.addView(btGif);
        buttonPanel.addView(btStop);
        // btStop carries the "GIF" label and opens MediaPlayerActivity with the fileName chosen
        // above.
        btStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UniversalCopyKeyActivity.this, MediaPlayerActivity.class);
                intent.putExtra("file_name", fileName);
                startActivity(intent);
            }
        });
        btContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming clears the previous preview values, marks work as running and starts
                // the copy command.
                isWork = false;
                mListA.clear();
                mListB.clear();
                copyKey();
            }
        });
        btGif.setOnClickListener(view -> cancelCopyKeyDialog());
        mWorkDialog = new AlertDialog.Builder(this).setView(v).setCancelable(false).create();
        mWorkDialog.show();
        // After the dialog is shown, the fixture number is sent to the machine in the background.
        popupFixture();
    }

    /**
     * The back key never reaches super.onKeyDown here: while isWork is true it asks for exit
     * confirmation, and otherwise the press only returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isWork) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.key_activity_exit_title)
                        .setMessage(R.string.key_activity_exit_title)
                        .setPositiveButton(R.string.confirm, (dialog, which) -> finish())
                        .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss()).create().show();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fills the dialog's list with three step pictures and three key pictures and sets fileName.
     * Categories 2–5 choose by direction and by whether fixture[0] is "5"; categories 0 and 1
     * check mSide 0 or 1 first, then direction.
     */
    private void showOldImage(View v) {
        String img1, img2, img3, gifStr;
        String key_img1, key_img2, key_img3;
        BaseKey baseKey = mBaseKey;
        List<String> list = new ArrayList<>();
        List<String> keyList = new ArrayList<>();
        if (baseKey.mCategory == 2 || baseKey.mCategory == 3 || baseKey.mCategory == 4 || baseKey.mCategory == 5) {
            if (baseKey.mDirection == 1) {
                gifStr = "0_1.gif";
                if (baseKey.fixture[0].equals("5")) {
                    key_img1 = "new_cut_key_" + "copy_1.png";
                    key_img2 = "new_cut_key_" + "copy_2.png";
                    key_img3 = "new_cut_key_" + "copy_3.png";
                } else {
                    key_img1 = "new_cut_key_" + "1_1.png";
                    key_img2 = "new_cut_key_" + "1_2.png";
                    key_img3 = "new_cut_key_" + "1_3.png";
                }
                img1 = "key_working_" + "1_1";
                img2 = "key_working_" + "1_2";
                img3 = "key_working_" + "1_3";
            } else {
                gifStr = "0_0.gif";
                img1 = "key_working_" + "2_1";
                img2 = "key_working_" + "2_2";
                img3 = "key_working_" + "2_3";
                if (baseKey.fixture[0].equals("5")) {
                    key_img1 = "new_cut_key_" + "copy_1_1.png";
                    key_img2 = "new_cut_key_" + "copy_2_2.png";
                    key_img3 = "new_cut_key_" + "copy_3_3.png";
                } else {
                    key_img1 = "new_cut_key_" + "2_1.png";
                    key_img2 = "new_cut_key_" + "2_2.png";
                    key_img3 = "new_cut_key_" + "2_3.png";
                }
            }
            // For categories 2–5, a caption equal to one of four strings overrides the GIF with
            // copy_4.gif for direction 1 or copy_5.gif otherwise.
            if (str.equals(getString(R.string.copy_key_7)) || str.equals(getString(R.string.copy_key_13)) || str.equals(getString(R.string.copy_key_3)) || str.equals(getString(R.string.copy_key_10))) {
                if (baseKey.mDirection == 1) {
                    gifStr = "copy_4.gif";
                } else {
                    gifStr = "copy_5.gif";
                }
            }
        } else {
            if (baseKey.mCategory == 0 || baseKey.mCategory == 1) {
                if (baseKey.mSide == 0 || baseKey.mSide == 1) {
                    gifStr = "5_0.gif";
                    img1 = "key_working_" + "3_1";
                    img2 = "key_working_" + "3_2";
                    img3 = "key_working_" + "3_3";
                    key_img1 = "new_cut_key_" + "3_1.png";
                    key_img2 = "new_cut_key_" + "3_2.png";
                    key_img3 = "new_cut_key_" + "3_3.png";
                } else if (baseKey.mDirection == 1) {
                    gifStr = "5_1.gif";
                    img1 = "key_working_" + "4_1";
                    img2 = "key_working_" + "4_2";
                    img3 = "key_working_" + "4_3";
                    key_img1 = "new_cut_key_" + "4_1.png";
                    key_img2 = "new_cut_key_" + "4_2.png";
                    key_img3 = "new_cut_key_" + "4_3.png";
                } else {
                    gifStr = "0_0.gif";
                    img1 = "pingxidangjian1";
                    img2 = "pingxidangjian2";
                    img3 = "pingxidangjian3";
                    key_img1 = "new_cut_key_" + "5_1.png";
                    key_img2 = "new_cut_key_" + "5_2.png";
                    key_img3 = "new_cut_key_" + "5_3.png";
                }
                // Among categories 0 and 1, only caption copy_key_3 with direction 0 swaps the GIF
                // to copy_3.gif.
                if (str.equals(getString(R.string.copy_key_3)) && baseKey.mDirection == 0) {
                    gifStr = "copy_3.gif";
                }
            } else {
                // For a category outside 0–5 the entries are bare prefixes and the GIF stays
                // whatever fileName already held.
                img1 = "key_working_";
                img2 = "key_working_";
                img3 = "key_working_";
                key_img1 = "new_cut_key_";
                key_img2 = "new_cut_key_";
                key_img3 = "new_cut_key_";
                gifStr = fileName;
            }
        }
        // fileName is updated before the list is built, so the GIF button of the dialog being
        // created plays this choice.
        fileName = gifStr;
        list.add(img1);
        list.add(img2);
        list.add(img3);
        keyList.add(key_img1);
        keyList.add(key_img2);
        keyList.add(key_img3);
        // A one-column grid, so the adapter shows the step picture and key picture pairs one per
        // row.
        RecyclerView lv_key_working = v.findViewById(R.id.rv);
        lv_key_working.setVisibility(View.VISIBLE);
        KeyWorkingListAdapter lm = new KeyWorkingListAdapter(this);
        lv_key_working.setLayoutManager(new GridLayoutManager(this, 1));//第二个参数可以设置格子变大
        lv_key_working.setAdapter(lm);
        lm.setmList(list, keyList);
        lm.notifyDataSetChanged();
    }

    /**
     * New-fixture counterpart of showOldImage with up to five steps. Entries four and five are
     * added only when img4 or img5 differs from the bare "key_working_" prefix, which marks an
     * unused slot.
     */
    private void showNewImage(View v) {
        BaseKey baseKey = mBaseKey;
        TankApp.d("TestData", baseKey.mSide + "");
        TankApp.d("TestData", baseKey.mCategory + "");
        String img1, img2, img3, gifStr, img4, img5;
        String key_img1, key_img2, key_img3, key_img4, key_img5;
        List<String> list = new ArrayList<>();
        List<String> keyList = new ArrayList<>();
        if (baseKey.mCategory == 2 || baseKey.mCategory == 3 || baseKey.mCategory == 4 || baseKey.mCategory == 5) {
            // This start image bypasses the normal choice: ten steps numbered 1–10 and the
            // hon66_a1.gif animation, then the method returns early.
            if (startImg.equals("copy_key_1_26.png")) {
                fileName = "hon66_a1.gif";
                for (int i = 1; i < 11; i++) {
                    list.add("new_hon66_a_" + i);
                    keyList.add("new_hon66_a_" + i + ".png");
                }
                RecyclerView lv_key_working = v.findViewById(R.id.rv);
                lv_key_working.setVisibility(View.VISIBLE);
                KeyWorkingListAdapter lm = new KeyWorkingListAdapter(this);
                lv_key_working.setLayoutManager(new GridLayoutManager(this, 1));//第二个参数可以设置格子变大
                lv_key_working.setAdapter(lm);
                lm.setmList(list, keyList);
                lm.notifyDataSetChanged();
                return;
            }
            // Example for direction 1: with fixture "5", img4 is key_working_1_3 and img5 is bare,
            // giving four rows; otherwise both are bare and only three rows are shown.
            if (baseKey.mDirection == 1) {
                gifStr = "0_11.gif";
                if (baseKey.fixture[0].equals("5")) {
                    key_img1 = "new_cut_key_" + "copy_11.png";
                    key_img2 = "new_cut_key_" + "copy_21.png";
                    key_img3 = "new_cut_key_" + "copy_31.png";
                    key_img4 = "new_cut_key_" + "copy_41.png";
                    img1 = "key_working_" + "6_11";
                    img2 = "key_working_" + "1_1";
                    img3 = "key_working_" + "1_2";
                    img4 = "key_working_" + "1_3";
                    img5 = "key_working_";
                    key_img5 = "new_cut_key_";
                } else {
                    img1 = "key_working_" + "1_11";
                    img2 = "key_working_" + "1_21";
                    img3 = "key_working_" + "1_31";
                    img4 = "key_working_";
                    img5 = "key_working_";
                    key_img1 = "1_11.png";
                    key_img2 = "1_21.png";
                    key_img3 = "1_31.png";
                    key_img4 = "new_cut_key_";
                    key_img5 = "new_cut_key_";
                }
            } else {
                gifStr = "0_01.gif";
                if (baseKey.fixture[0].equals("5")) {
                    key_img1 = "new_cut_key_" + "copy_1_11.png";
                    key_img2 = "new_cut_key_" + "copy_1_21.png";
                    key_img3 = "new_cut_key_" + "copy_1_31.png";
                    key_img4 = "new_cut_key_" + "copy_1_41.png";
                    img1 = "key_working_" + "6_11";
                    img2 = "key_working_" + "2_1";
                    img3 = "key_working_" + "2_2";
                    img4 = "key_working_" + "2_3";
                    img5 = "key_working_";
                    key_img5 = "new_cut_key_";
                } else {
                    img1 = "key_working_" + "2_11";
                    img2 = "key_working_" + "2_21";
                    img3 = "key_working_" + "2_31";
                    img4 = "key_working_" + "2_41";
                    img5 = "key_working_";
                    key_img1 = "2_11.png";
                    key_img2 = "2_21.png";
                    key_img3 = "2_31.png";
                    key_img4 = "2_41.png";
                    key_img5 = "new_cut_key_";
                }
            }
            TankApp.d("TestData", str);
            // Same four-caption override as showOldImage, but using copy_1.gif for direction 1 and
            // copy_0.gif otherwise.
            if (str.equals(getString(R.string.copy_key_7)) || str.equals(getString(R.string.copy_key_13)) || str.equals(getString(R.string.copy_key_3)) || str.equals(getString(R.string.copy_key_10))) {
                if (baseKey.mDirection == 1) {
                    gifStr = "copy_1.gif";
                } else {
                    gifStr = "copy_0.gif";
                }
            }
        } else {
            if (baseKey.mCategory == 0 || baseKey.mCategory == 1) {
                // This start image gives nine rows for i from 1 to 9, for example i = 3 gives
                // "user_32" and "user32.png", and the copy_other.gif animation, then returns
                // early.
                if (startImg.equals("copy_key_1_25.png")) {
                    fileName = "copy_other.gif";
                    for (int i = 1; i < 10; i++) {
                        list.add("user_" + i + "2");
                        keyList.add("user" + i + "2.png");
                    }
                    RecyclerView lv_key_working = v.findViewById(R.id.rv);
                    lv_key_working.setVisibility(View.VISIBLE);
                    KeyWorkingListAdapter lm = new KeyWorkingListAdapter(this);
                    lv_key_working.setLayoutManager(new GridLayoutManager(this, 1));//第二个参数可以设置格子变大
                    lv_key_working.setAdapter(lm);
                    lm.setmList(list, keyList);
                    lm.notifyDataSetChanged();
                    return;
                }
                // For categories 0 and 1, side 0 or 1 gives five rows, direction 1 gives five
                // rows, and every other case uses the pingxidangjian set with five rows.
                if (baseKey.mSide == 0 || baseKey.mSide == 1) {
                    gifStr = "5_01.gif";
                    img1 = "key_working_" + "3_11";
                    img2 = "key_working_" + "3_21";
                    img3 = "key_working_" + "3_31";
                    img4 = "key_working_" + "3_41";
                    img5 = "key_working_" + "3_51";
                    key_img1 = "3_11.png";
                    key_img2 = "3_21.png";
                    key_img3 = "3_31.png";
                    key_img4 = "3_41.png";
                    key_img5 = "3_51.png";
                } else if (baseKey.mDirection == 1) {
                    gifStr = "5_11.gif";
                    img1 = "key_working_" + "4_11";
                    img2 = "key_working_" + "4_21";
                    img3 = "key_working_" + "4_31";
                    img4 = "key_working_" + "4_41";
                    img5 = "key_working_" + "4_51";
                    key_img1 = "4_11.png";
                    key_img2 = "4_21.png";
                    key_img3 = "4_31.png";
                    key_img4 = "4_41.png";
                    key_img5 = "4_51.png";
                } else {
                    gifStr = "0_01.gif";
                    img1 = "pingxidangjian11";
                    img2 = "pingxidangjian21";
                    img3 = "pingxidangjian31";
                    img4 = "pingxidangjian41";
                    img5 = "pingxidangjian51";
                    key_img1 = "5_11.png";
                    key_img2 = "5_21.png";
                    key_img3 = "5_31.png";
                    key_img4 = "5_21.png";
                    key_img5 = "5_31.png";
                }
                if (str.equals(getString(R.string.copy_key_3)) && baseKey.mDirection == 0) {
                    gifStr = "5_01.gif";
                }
            } else {
                // Unknown categories mark all five slots as bare, so only the first three
                // placeholder rows are listed and fileName keeps its previous value.
                img1 = "key_working_";
                img2 = "key_working_";
                img3 = "key_working_";
                img4 = "key_working_";
                img5 = "key_working_";
                key_img1 = "new_cut_key_";
                key_img2 = "new_cut_key_";
                key_img3 = "new_cut_key_";
                key_img4 = "new_cut_key_";
                key_img5 = "new_cut_key_";
                gifStr = fileName;
            }
        }
        // Rows one to three are always added; rows four and five depend on the slot test below.
        // The key picture follows whichever step picture is kept.
        fileName = gifStr;
        list.add(img1);
        list.add(img2);
        list.add(img3);
        keyList.add(key_img1);
        keyList.add(key_img2);
        keyList.add(key_img3);
        if (!img4.equals("key_working_")) {
            list.add(img4);
            keyList.add(key_img4);
        }
        if (!img5.equals("key_working_")) {
            list.add(img5);
            keyList.add(key_img5);
        }
        RecyclerView lv_key_working = v.findViewById(R.id.rv);
        lv_key_working.setVisibility(View.VISIBLE);
        KeyWorkingListAdapter lm = new KeyWorkingListAdapter(this);
        lv_key_working.setLayoutManager(new GridLayoutManager(this, 1));//第二个参数可以设置格子变大
        lv_key_working.setAdapter(lm);
        lm.setmList(list, keyList);
        lm.notifyDataSetChanged();
    }

    /**
     * 显示切割钥匙对话框
     */
    public void showCutKeyDialog() {
        // Same layout and image choice as showCopyKeyDialog, but confirm starts cutKey and does
        // not clear the preview lists.
        View v = LayoutInflater.from(this).inflate(R.layout.fragment_working, null);
        LinearLayout buttonPanel = v.findViewById(R.id.buttonPanel);
        if (TankApp.getSP().load("fixture", 0) == 1) {
            showNewImage(v);
        } else {
            showOldImage(v);
        }
        Button btContinue = new Button(this);
        Button btGif = new Button(this);
        Button btStop = new Button(this);
        btContinue.setText(R.string.confirm);
        btGif.setText(R.string.cancel);
        btStop.setText("GIF");
        buttonPanel.removeAllViews();
        buttonPanel.addView(btContinue);
        buttonPanel.addView(btGif);
        buttonPanel.addView(btStop);
        btContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isWork = false;
                cutKey();
            }
        });
        btGif.setOnClickListener(view -> cancelCopyKeyDialog());
        btStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UniversalCopyKeyActivity.this, MediaPlayerActivity.class);
                intent.putExtra("file_name", fileName);
                startActivity(intent);
            }
        });
        mWorkDialog = new AlertDialog.Builder(this).setView(v).setCancelable(false).create();
        mWorkDialog.show();
        popupFixture();
    }

    /**
     * Safe to call repeatedly: it only acts when a dialog is held and clears the field afterwards,
     * so a later call is a no-op.
     */
    public void cancelCopyKeyDialog() {
        if (mWorkDialog != null) {
            mWorkDialog.dismiss();
            mWorkDialog = null;
        }
    }

    /**
     * Sends the fixture number on a new thread. fixture[0] is parsed with Integer.valueOf, so a
     * non-numeric value throws NumberFormatException inside that thread and nothing is sent.
     */
    public void popupFixture() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                BtSender instance = BtSender.getInstance(true);
                ReadMachineCmd cmd = new ReadMachineCmd(0x15, Integer.valueOf(mBaseKey.fixture[0]).intValue());
                BtCmd btCmd = new BtCmd(cmd.mNo, cmd.encode());
                instance.sendHeartCmd(btCmd, false);
            }
        }.start();
    }

    /**
     * Looks up a fixture picture by device language. Category 1 reads "5_0_1.png" for Chinese or
     * "5_0_1en.png" otherwise and returns an empty array when missing; other categories search the
     * fixture image list for an animated file.
     */
    private byte[] getFixtureGif() {
        //夹具图片
        StringBuilder sb = new StringBuilder();
        if (mBaseKey.mCategory == 1) {
            sb.append("5_0_1");
            if (PhoneUtils.getPhoneLanguage(this).equals(Locale.CHINESE.getLanguage())) {
                sb.append(".png");
            } else {
                sb.append("en.png");
            }
            byte[] gifFile = new byte[0];
            InputStream filesStream = FilesInputStream.IMAGE.getFilesStream(sb.toString());
            if (filesStream != null) {
                try {
                    gifFile = new byte[filesStream.available()];
                    filesStream.read(gifFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return gifFile;
        } else {
            // Builds the suffix "-<direction><lang>.gif", where lang is the device language for
            // zh, ru, es or pt and "en" otherwise; for example direction 1 with Russian gives
            // "-1ru.gif".
            sb.append("-");
            sb.append(mBaseKey.mDirection);
            if (PhoneUtils.getPhoneLanguage(this).equals(Locale.CHINESE.getLanguage())) {
                sb.append(PhoneUtils.getPhoneLanguage(this));
            } else if (PhoneUtils.getPhoneLanguage(this).equals(new Locale("ru").getLanguage())) {
                sb.append(PhoneUtils.getPhoneLanguage(this));
            } else if (PhoneUtils.getPhoneLanguage(this).equals(new Locale("es").getLanguage())) {
                sb.append(PhoneUtils.getPhoneLanguage(this));
            } else if (PhoneUtils.getPhoneLanguage(this).equals(new Locale("pt").getLanguage())) {
                sb.append(PhoneUtils.getPhoneLanguage(this));
            } else {
                sb.append("en");
            }
            sb.append(".gif");
            try {
                InputStream filesStream;
                byte[] gifFile;
                // A listed file matches when the text between its first '(' and the following ')'
                // contains fixture[0] and its name ends with the suffix, for example
                // "A(12)-1ru.gif" for fixture "12"; names without a valid pair of parentheses are
                // skipped.
                File[] fs = FilesInputStream.IMAGE.getFixtureList();
                for (File f : fs) {
                    String name = f.getName();
                    int start = name.indexOf('(');
                    int end = name.indexOf(')');
                    if (start < 0 || end <= start)
                        continue;
                    if (name.substring(start + 1, end).contains(mBaseKey.fixture[0])
                            && name.endsWith(sb.toString())) {
                        filesStream = FilesInputStream.IMAGE.getFilesStream(name);
                        gifFile = null;
                        if (filesStream != null) {
                            gifFile = new byte[filesStream.available()];
                            filesStream.read(gifFile);
                        }
                        return gifFile;
                    }
                }
                // When no listed file matches, the language code and ".gif" are appended once more
                // to the same builder and that name is opened directly; a missing stream returns
                // null.
                if (PhoneUtils.getPhoneLanguage(this).equals(Locale.CHINESE.getLanguage())) {
                    sb.append(PhoneUtils.getPhoneLanguage(this));
                } else if (PhoneUtils.getPhoneLanguage(this).equals(new Locale("ru").getLanguage())) {
                    sb.append(PhoneUtils.getPhoneLanguage(this));
                } else if (PhoneUtils.getPhoneLanguage(this).equals(new Locale("es").getLanguage())) {
                    sb.append(PhoneUtils.getPhoneLanguage(this));
                } else if (PhoneUtils.getPhoneLanguage(this).equals(new Locale("pt").getLanguage())) {
                    sb.append(PhoneUtils.getPhoneLanguage(this));
                } else {
                    sb.append("en");
                }
                sb.append(".gif");
                filesStream = FilesInputStream.IMAGE.getFilesStream(sb.toString());
                gifFile = null;
                if (filesStream != null) {
                    gifFile = new byte[filesStream.available()];
                    filesStream.read(gifFile);
                }
                return gifFile;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

}
