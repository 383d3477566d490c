/*
 * Runs a model-based key cutting job on a Bluetooth machine: the KeyData from the intent sets the
 * key, and one text button acts as a state machine whose label (Next, Start, Stop, Continue, Exit)
 * picks what a tap does. Taps send commands on worker threads. Machine notices reach mIBtCallback
 * and are passed as delayed messages to mHandler, which on the main thread swaps the picture, the
 * label and the stop overlay. Dialog choices also come back to mHandler by message code. The
 * fields state and imgState link the two paths: the tap count and the last reported step code.
 */
package tech.a2m2.tank.ui.keymodelin;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.bluetooth.BluetoothLeService;
import tech.a2m2.tank.bluetooth.BtSender;
import tech.a2m2.tank.bluetooth.IBtCallback;
import tech.a2m2.tank.btcmd.impl.ModelReturnCmd;
import tech.a2m2.tank.btcmd.impl.ReadCodeCmd;
import tech.a2m2.tank.btcmd.impl.ReadMachineCmd;
import tech.a2m2.tank.command.BtAckFrame;
import tech.a2m2.tank.command.BtCmd;
import tech.a2m2.tank.data.BaseKey;
import tech.a2m2.tank.javabean.HelloNative;
import tech.a2m2.tank.javabean.KeyData;
import tech.a2m2.tank.resultcmd.impl.NoticeResultsCmdResult;
import tech.a2m2.tank.ui.activity.BaseActivity;
import tech.a2m2.tank.ui.fragment.BlueToothFragment;
import tech.a2m2.tank.ui.fragment.SettingFragment;
import tech.a2m2.tank.utils.ClickTimeUtils;
import tech.a2m2.tank.utils.FilesInputStream;
import tech.a2m2.tank.utils.GlideUtils;
import tech.a2m2.tank.view.DialogViews;

public class ModelCuttingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Overlay shown while the machine is cutting; it is hidden again when a step notice is handled
     * as message 181.
     */
    private RelativeLayout mRyStop;
    /**
     * Holds either the fixture GIF or the still step image; every picture on this screen is drawn
     * into it.
     */
    private ImageView mRyBg;
    private BaseKey mBaseKey;
    /**
     * Number of accepted taps on Next. 0 means the first setup tap; after that, odd counts show a
     * still image for the reported step and even counts resume cutting.
     */
    private int state = 0;
    /**
     * Last notice from the machine, written in the Bluetooth callback and read again inside the
     * worker thread that posts message 181.
     */
    private NoticeResultsCmdResult mCmdResult;
    private KeyData mKeyData;
    private ImageView mIvStop;
    private BlueToothFragment mFragment;
    private BluetoothLeService mBtService;
    private BtSender mBtSend;
    private DialogViews mDialogViews;
    /**
     * Step code from the latest type-3 notice (14, 15, 16 and 24 have pictures). It is set on a
     * worker thread before message 181 is posted, then read on the main thread.
     */
    private int imgState;
    /**
     * Launch mode from the intent extra "type". A value of 2 selects key category 10 and any other
     * value selects category 11; it is also forwarded as "types" to the finish screen.
     */
    private int type;
    private TextView mTv;

    /**
     * Order matters: initView reads the intent's type and registers the Bluetooth listener before
     * initData uses type to pick the key category.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model_cutting);
        initView();
        initListener();
        initData();
    }

    // 初始化View
    private void initView() {
        // Binds the Bluetooth sender to this activity and sends a machine query (command 21) off
        // the main thread. The listener registered here is removed again in onDestroy.
        mFragment = new BlueToothFragment();
        mDialogViews = new DialogViews(this);
        mBtSend = BtSender.getInstance(true);
        mBtSend.activity = this;
        new Thread(() -> {
            ReadMachineCmd cmd = new ReadMachineCmd(21, 0);
            BtCmd btCmd = new BtCmd(cmd.mNo, cmd.encode());
            BtSender.getInstance(false).sendHeartCmd(btCmd,false);
        }).start();
        mTv = (TextView) findViewById(R.id.tv_btn);
        mTv.setOnClickListener(this);
        mBtService = TankApp.mBluetoothLeService;
        mBtService.registerListener(mIBtCallback);
        mRyStop = findViewById(R.id.rv_stop);
        mRyBg = findViewById(R.id.iv_bg);
        mIvStop = findViewById(R.id.iv_img);
        mIvStop.setOnClickListener(this);
        type = getIntent().getIntExtra("type",0);
    }

    private void initListener() {
        // Both the on-screen return button and back ask for confirmation instead of leaving.
        // mHandler finishes the activity on code 200 and has no branch for 100.
        mReturnBt.setOnClickListener(v -> {
            mDialogViews.showPrompt(mHandler, getString(R.string.model_cutting_exit_yes_or_no),
                    getString(R.string.model_cutting_exit_yes_or_no1),
                    getString(R.string.model_cutting_exit_yes_or_no2), 100, 200);
        });
        back.setOnClickListener(v -> {
            mDialogViews.showPrompt(mHandler, getString(R.string.model_cutting_exit_yes_or_no),
                    getString(R.string.model_cutting_exit_yes_or_no1),
                    getString(R.string.model_cutting_exit_yes_or_no2), 100, 200);
        });
    }

    // 初始化数据
    private void initData() {
        // Without key data nothing can be cut, so the screen closes at once.
        mKeyData = (KeyData) getIntent().getSerializableExtra("keyData");
        if (mKeyData == null) {
            toast(getString(R.string.app_error_key));
            finish();
            return;
        }
        mBaseKey = mKeyData.getBaseKey();
        // The first fixture slot is overwritten with "9" for every model cut.
        mBaseKey.fixture[0] = "9";

        // Example: type 2 gives category 10, which later swaps in the model_cut_p* pictures for
        // direction-based steps.
        if (type == 2){
            mBaseKey.mCategory = 10;
        }else {
            mBaseKey.mCategory = 11;

        }
        // Thickness 1, 2, 4 or 5 with x below 200 raises the cutter notice. Either reply (222 or
        // 111) sets mCutSize to 150, and 111 additionally opens settings page 36 when connected.
        if ((mBaseKey.mThick == 1 || mBaseKey.mThick == 2 || mBaseKey.mThick == 4 || mBaseKey.mThick == 5) && mBaseKey.x < 200) {
            mDialogViews.showPromptCutter(mHandler, getString(R.string.model_cutting_notes), getString(R.string.model_cutting_notes1), getString(R.string.model_cutting_notes2), 222,111);
        }
        // Picks the opening fixture animation. A positive fifth entry of mToothWidthWithStartList
        // gives model_cuttings5; otherwise thickness 1, 2 or 5 gives model_cuttings1; otherwise
        // direction 0 or 1 gives model_cuttings2; otherwise the name is empty. Example: thickness
        // 4, fifth width 0 and direction 1 yield model_cuttings2.
        byte[] getFixtureGif = getFixtureGif((mBaseKey.mToothWidthWithStartList.get(4) > 0 || mBaseKey.mThick == 1 || mBaseKey.mThick == 2 || mBaseKey.mThick == 5) ? (mBaseKey.mToothWidthWithStartList.get(4) > 0 ? "model_cuttings5"
                : "model_cuttings1") : (mBaseKey.mDirection == 1 || mBaseKey.mDirection == 0) ? "model_cuttings2" : "");
        GlideUtils.GlideGif(this, getFixtureGif, mRyBg);
    }

    /**
     * Reads the whole GIF asset into memory, sizing the buffer from available(). A missing asset
     * shows an error and closes the screen; both that case and an IOException return null.
     */
    private byte[] getFixtureGif(String name) {
        try {
            InputStream mainStream = FilesInputStream.IMAGE.getFilesStream(name + ".gif");
            if (mainStream == null) {
                toast(getString(R.string.app_error_key));
                finish();
                return null;
            }
            byte[] context = new byte[mainStream.available()];
            mainStream.read(context);
            return context;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 按下开始, 发送数据
    private void readCode() {
        // Encodes the current key through HelloNative and sends it as command 80 to start the cut,
        // on a worker thread so the tap returns at once.
        new Thread(() -> {
            byte[] keyString;
            HelloNative helloNative = new HelloNative();
            helloNative.setReadData(mBaseKey);
            keyString = helloNative.encode1();
            ReadCodeCmd cmd = new ReadCodeCmd(80, keyString);
            byte[] data = cmd.encode();
            mBtSend.sendCmd(cmd.mNo, data);
        }).start();

    }

    // 点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_btn:
                // Repeated fast taps are dropped, so one tap cannot advance the state machine
                // twice.
                if (ClickTimeUtils.isFastDoubleClick()) {
                    return;
                }
                // The button's own label is the state. Each branch compares it with a string
                // resource, so changing one of those strings or a setText call elsewhere changes
                // the flow.
                if (mTv.getText().toString().equals(getString(R.string.model_cutting_exits))) {
                    finish();
                } else if (mTv.getText().toString().equals(getString(R.string.model_cutting_Start))) {
                    readCode();
                    mTv.setText(getString(R.string.model_cuts_stop));
                    mRyStop.setVisibility(View.VISIBLE);
                } else if (mTv.getText().toString().equals(getString(R.string.keymodeling_Next))) {
                    // First Next tap: checks the connection, shows the still image for the
                    // fixture, tells the machine to return (ModelReturnCmd 1,1) and relabels the
                    // button Start.
                    if (state == 0) {
                        // If dialogCheckBt returns true, the tap returns before state++, so the
                        // next tap repeats this first step.
                        if (dialogCheckBt(mFragment)) {
                            return;
                        }
                        Drawable drawable = null;
                        // Same choice as the opening animation but as still images, and category
                        // 10 uses model_cut_p2 for the direction case.
                        if (mBaseKey.mToothWidthWithStartList.get(4) > 0 || mBaseKey.mThick == 1 || mBaseKey.mThick == 2 || mBaseKey.mThick == 5) {
                            if (mBaseKey.mToothWidthWithStartList.get(4) > 0) {
                                drawable = getDrawable(R.drawable.model_cutting6);
                            } else {
                                drawable = getDrawable(R.drawable.model_cutting1);
                            }
                        } else if (mBaseKey.mDirection == 1 || mBaseKey.mDirection == 0) {
                            if (mBaseKey.mCategory == 10){
                                 drawable = getDrawable(R.drawable.model_cut_p2);
                            }else {
                                 drawable = getDrawable(R.drawable.model_cutting3);
                            }

                        }
                        if (drawable != null) {
                            mRyBg.setImageDrawable(drawable);
                        }
                        new Thread(() -> {
                            ModelReturnCmd cmd = new ModelReturnCmd(1, 1);
                            BtCmd btCmd = new BtCmd(cmd.mNo, cmd.encode());
                            // Only the first frame of the command is written, straight to the
                            // characteristic rather than through BtSender.
                            mBtService.writeCharacteristic(btCmd.getAllFrames().get(0).getFrame());
                        }).start();
                        mTv.setText(getString(R.string.model_cutting_Start));
                    } else if (state % 2 == 0) {
                        new Thread(() -> {
                            ModelReturnCmd cmd = new ModelReturnCmd(1, 1);
                            BtCmd btCmd = new BtCmd(cmd.mNo, cmd.encode());
                            mBtService.writeCharacteristic(btCmd.getAllFrames().get(0).getFrame());
                        }).start();
                        mTv.setText(getString(R.string.model_cuts_stop));
                        mRyStop.setVisibility(View.VISIBLE);
                    } else {
                        // Odd counts show the still image for the step code in imgState and keep
                        // the label at Next, so the following tap resumes.
                        Drawable drawable = null;
                        switch (imgState) {
                            case 14:
                            case 24:
                                if (mBaseKey.mToothWidthWithStartList.get(4) > 0) {
                                    drawable = getDrawable(R.drawable.model_cutting7);
                                } else {
                                    drawable = getDrawable(R.drawable.model_cutting2);
                                }
                                break;
                            case 15:
                                if (mBaseKey.mCategory == 10){
                                     drawable = getDrawable(R.drawable.model_cut_p2);
                                }else {
                                    drawable = getDrawable(R.drawable.model_cutting3);
                                }

                                break;
                            case 16:
                                if (mBaseKey.mDirection != 0) {
                                    if (mBaseKey.mCategory == 10){
                                         drawable = getDrawable(R.drawable.model_cut_p4);
                                    }else {
                                        drawable = getDrawable(R.drawable.model_cutting4);
                                    }
                                } else {
                                    if (mBaseKey.mCategory == 10){
                                         drawable = getDrawable(R.drawable.model_cut_p3);
                                    }else {
                                        drawable = getDrawable(R.drawable.model_cutting5);
                                    }
                                }
                                break;
                        }
                        mRyBg.setImageDrawable(drawable);
                    }
                    // Incremented for every Next tap that gets past the Bluetooth check, including
                    // the first.
                    state++;
                } else if (mTv.getText().toString().equals(getString(R.string.model_cuts_stop))) {
                    // Stop sends a pause on a worker thread, shows the stopped prompt and relabels
                    // the button Continue.
                    new Thread(() -> {
                        sendCtrCmdToMachine(BtCmd.getBtCmdPause());
                    }).start();
                    mDialogViews.showPrompt(mHandler, getString(R.string.model_cuts_stopped),
                            getString(R.string.model_cuts_stoppeds), getString(R.string.model_cuts_continue));
                    mTv.setText(getString(R.string.model_cuts_continue));
                } else if (mTv.getText().toString().equals(getString(R.string.model_cuts_continue))) {
                    // Continue resumes the paused cut and restores the Stop label.
                    new Thread(() -> {
                        sendCtrCmdToMachine(BtCmd.getBtCmdContinue());
                    }).start();
                    mTv.setText(getString(R.string.model_cuts_stop));
                }
                break;
            // The stop image acts like the Stop label for any label except Exit, where it closes
            // the screen instead.
            case R.id.iv_img:

                if (mTv.getText().toString().equals(getString(R.string.model_cutting_exits))) {
                    finish();
                } else {
                    new Thread(() -> {
                        sendCtrCmdToMachine(BtCmd.getBtCmdPause());
                    }).start();

                    mDialogViews.showPrompt(mHandler, getString(R.string.model_cuts_stopped),
                            getString(R.string.model_cuts_stoppeds), getString(R.string.model_cuts_continue));
                    mTv.setText(getString(R.string.model_cuts_continue));
                }
                break;
        }
    }

    // 发送继续和停止的命令
    public synchronized void sendCtrCmdToMachine(final BtCmd btcmd) {
            // Synchronized on the activity, so pause, continue and stop commands sent from
            // different worker threads go out one at a time.
            BtSender.getInstance(false).sendHeartCmd(btcmd,false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerListener in initView, so the shared service stops calling into a
        // destroyed activity.
        mBtService.unregisterListener(mIBtCallback);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed here and shows the same exit prompt as the return buttons; the key
        // itself never finishes the activity.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            mDialogViews.showPrompt(mHandler, getString(R.string.model_cutting_exit_yes_or_no),
                    getString(R.string.model_cutting_exit_yes_or_no1),
                    getString(R.string.model_cutting_exit_yes_or_no2), 100, 200);
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    // 接收的命令
    private IBtCallback mIBtCallback = new IBtCallback() {
        @Override
        public void onFrameReceived(byte[] frameData) {

        }

        @Override
        public void onAckReceived(BtAckFrame ackFrame) {

        }

        @Override
        public void onCmdReceived(BtCmd btCmd) {
            // Only command 6, a notice, is handled. Type 2 leads to the finish screen, and type 3
            // reports a step code.
            if (btCmd.cmdResult.mCmd == 6) {
                mCmdResult = (NoticeResultsCmdResult) (btCmd.cmdResult);
                if (mCmdResult == null) {
                    return;
                }
                if (mCmdResult.mType == 2) {
                    // UI work is handed to mHandler, which runs on the main thread, after a 500 ms
                    // delay.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            mHandler.sendEmptyMessageDelayed(191, 500);
                        }
                    }.start();
                } else if (mCmdResult.mType == 3) {
                    // Step code 24 also asks, on the UI thread, whether to open the settings page;
                    // a positive answer is handled as message 2001.
                    if (mCmdResult.mMessageCode == 24){
                        runOnUiThread(() ->  mDialogViews.showPrompt(mHandler,getString(R.string.model_cutting_dia), "", 2001));
                    }
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            Message message = new Message();
                            message.what = 181;
                            // imgState is written before the message is posted, so message 181 and
                            // the next odd Next tap both see this code.
                            imgState = mCmdResult.mMessageCode;
                            mHandler.sendMessageDelayed(message, 500);
                        }
                    }.start();
                }
            }
        }

        @Override
        public void onConnStateChanged(int status) {

        }
    };

    /**
     * Built while the activity is constructed on the main thread, so it uses the main looper and
     * every case below may touch views. Returning false lets Handler's own handleMessage run
     * afterwards.
     */
    private Handler mHandler = new Handler(msg -> {
        switch (msg.what) {
            case 2001:
                // When dialogCheckBt returns true, the settings page is not opened.
                if (dialogCheckBt(mFragment)) {
                    break;
                }
                // Shows settings page 36 in base_panel and keeps the transaction on the back
                // stack.
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.base_panel, SettingFragment.newInstance(36));
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            case 191:
                //完成状态
                Intent intent = new Intent(this, CuttingFinishActivity.class);
                // Hands the same key data to the finish screen with type 2 and the launch type as
                // types, then clears app state through TankApp.clearAll.
                intent.putExtra("keyData", mKeyData);
                intent.putExtra("type", 2);
                intent.putExtra("types",type);
                startActivity(intent);
                TankApp.clearAll();
                break;
            case 181:
                // Picks the animation for the reported step. model_cut_p2 is the default that
                // category 10 keeps for code 15 and for code 16 with a non-zero direction.
                // Example: code 16, direction 0 and category 11 give model_cuttings3.
                String keyCode = "model_cut_p2";
                switch (imgState) {
                    case 14:
                    case 24:
                        if (mBaseKey.mToothWidthWithStartList.get(4) > 0) {
                            keyCode = "model_cuttings5";
                        } else {
                            keyCode = "model_cuttings1";
                        }
                        break;
                    case 15:
                        if (mBaseKey.mCategory !=10) {
                            keyCode = "model_cuttings2";
                        }
                        break;
                    case 16:
                        if (mBaseKey.mDirection == 0) {
                            if (mBaseKey.mCategory == 10){
                                keyCode = "model_cut_p3";
                            }else {
                                keyCode = "model_cuttings3";
                            }

                        } else {
                            if (mBaseKey.mCategory !=10) {
                                keyCode = "model_cuttings4";
                            }
                        }
                        break;
                    default:
                        keyCode = "";
                        break;
                }
                byte[] bytes = getFixtureGif(keyCode);
                GlideUtils.GlideGif(this,bytes,mRyBg);
                // Cut step done: the label goes back to Next and the stop overlay is hidden, so
                // the next tap follows the state parity.
                mTv.setText(getString(R.string.keymodeling_Next));
                mRyStop.setVisibility(View.GONE);
                break;
            case 111:
                if (!dialogCheckBt(mFragment)) {
                    FragmentTransaction transaction1 = getSupportFragmentManager().beginTransaction();
                    transaction1.replace(R.id.base_panel, SettingFragment.newInstance(36));
                    transaction1.addToBackStack(null);
                    transaction1.commit();
                }
                mBaseKey.mCutSize = 150;
                break;
            case 222:
                mBaseKey.mCutSize = 150;
                break;
            case 200:
                // Confirmed exit from any of the exit prompts.
                finish();
                break;
            case 1801:
                // Stops the read, waits 500 ms on this thread, then labels the button Exit so the
                // next tap closes the screen.
                sendCtrCmdToMachine(BtCmd.getBtReadCmdStop());

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mTv.setText(getString(R.string.model_cutting_exits));
                break;
            case 1901:
                // Resumes the cut off the main thread and restores the Stop label, like the
                // Continue branch of onClick.
                new Thread(() -> {
                    sendCtrCmdToMachine(BtCmd.getBtCmdContinue());
                }).start();
                mTv.setText(getString(R.string.model_cuts_stop));
                break;
        }
        return false;
    });
}
