/*
 * Drives one machine operation screen over Bluetooth, chosen by the integer command passed in its
 * arguments. The command picks the starting text, image or step list, and the confirm button sends
 * it as a ReadMachineCmd through the shared BtSender. Replies come through mIBtCallback, which
 * keeps only type-0 notices of command 5. It stores the notice in mCmdResult and, for a finished
 * calibration, saves a CorrectHistorySQL row. It then posts SETTING_DISPOSE so mHandler can redraw
 * on the main thread. A notice other than code 2 arms a ten-minute timeout that sends command 149
 * and shows a dialog; the user then sends a reset and leaves.
 */
package tech.a2m2.tank.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.adapter.KeyWorkingListAdapter;
import tech.a2m2.tank.bluetooth.BluetoothLeService;
import tech.a2m2.tank.bluetooth.BtSender;
import tech.a2m2.tank.bluetooth.IBtCallback;
import tech.a2m2.tank.btcmd.impl.ReadMachineCmd;
import tech.a2m2.tank.command.BtAckFrame;
import tech.a2m2.tank.command.BtCmd;
import tech.a2m2.tank.javabean.WorkingEvent;
import tech.a2m2.tank.litepal.CorrectHistorySQL;
import tech.a2m2.tank.resultcmd.impl.MachineCurRammerCmdResult;
import tech.a2m2.tank.resultcmd.impl.NoticeResultCmdResult;
import tech.a2m2.tank.ui.activity.MediaPlayerActivity;
import tech.a2m2.tank.utils.FilesInputStream;

/**
 * One instance handles one command for its whole life, since mCmd is read once in onCreate and
 * never reassigned.
 */
public class SettingFragment extends Fragment {

    /**
     * Set only on the callback's worker thread after a calibration reply; each save makes a new
     * row.
     */
    private CorrectHistorySQL hSql;

    public void toast(String s) {
        Toast.makeText(mContext,s,Toast.LENGTH_SHORT).show();
    }

    /**
     * The only `what` value that mHandler acts on; any other message passes through with no
     * effect.
     */
    private static final int SETTING_DISPOSE = 1;
    /**
     * Command number from the arguments, 0 if none were given; it selects branches in initView,
     * onCreate, the handler and the confirm buttons.
     */
    private int mCmd;
    public BluetoothLeService mBluetoothLeService;
    private AlertDialog mDialogMachineCancelLock;
    private BtSender mSender;
    private LinearLayout mButtonPanel;
    private TextView mMgeText;
    private ProgressBar mWrokProg;
    private View mView;
    private TextView mMgeTitle;
    private ImageView mMgeImg;
    private KeyWorkingListAdapter mAdp;
    private RecyclerView mRv;
    private Context mContext;
    /**
     * Cutter argument used only for command 36; it stays 0 when the one-argument newInstance was
     * used.
     */
    private int mCut;
    /**
     * Built with no looper argument, so it runs on the thread that creates the fragment. Worker
     * threads therefore post SETTING_DISPOSE here instead of touching views.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            TankApp.d("改变ui");

            // mCmdResult has been written by the callback thread before it sent this message, so
            // it holds the latest type-0 notice here.
            if (msg.what == SETTING_DISPOSE) {
                mMgeText.setVisibility(View.VISIBLE);
                mWrokProg.setVisibility(View.GONE);
                mMgeText.setText(mCmdResult.mContentText);
                // Only the low 16 bits select the image. A code of 0x00010007 still shows the
                // case-7 picture, while the `== 2` checks below compare the full value.
                switch (mCmdResult.mMessageCode & 0xffff) {
                    // Each image case picks between two drawables by the stored "fixture" value: 0
                    // gives the first and any other value gives the second.
                    case 7:
                    {
                            if (TankApp.getSP().load("fixture",0) == 0) {
                                mMgeImg.setBackground(ContextCompat.getDrawable(mContext, R.drawable.change_cutter0_2));
                            } else {
                                mMgeImg.setBackground(ContextCompat.getDrawable(mContext, R.drawable.change_cutter1_2));
                            }
                            mMgeImg.setVisibility(View.VISIBLE);
                    }
                        break;
                    case 9:
                    {
                        if (TankApp.getSP().load("fixture", 0) == 0) {
                            mMgeImg.setBackground(ContextCompat.getDrawable(mContext, R.drawable.change_cutter0_1));
                        } else {
                            mMgeImg.setBackground(ContextCompat.getDrawable(mContext, R.drawable.change_cutter1_1));
                        }
                        mMgeImg.setVisibility(View.VISIBLE);
                    }
                        break;
                    case 12:
                    {
                        if (TankApp.getSP().load("fixture",0) == 0) {
                            mMgeImg.setBackground(ContextCompat.getDrawable(mContext, R.drawable.correct_0));
                        } else {
                            mMgeImg.setBackground(ContextCompat.getDrawable(mContext, R.drawable.correct_1));
                        }
                        mMgeImg.setVisibility(View.VISIBLE);
                    }
                        break;
                }

                // The code-2 result of a calibration run (135 or 39) replaces the notice text with
                // the device's stored calibration history.
                if (mCmdResult.mMessageCode ==2 && (mCmd == 135 || mCmd == 39) )
                {
                    // Rows are filtered by the connected device's address and sorted by the time
                    // column, newest first.
                    List<CorrectHistorySQL> mList = LitePal.where("bluetoothmac = ?", mBluetoothLeService.getDevicesAddress()).order("time desc").limit(10).find(CorrectHistorySQL.class);    // 查询排序的前十组
                    if (mList != null)
                    {
                        mMgeText.setText(R.string.settings_correct_history);
                        for (CorrectHistorySQL mSql : mList)
                        {
                            // Raw values are scaled before display: x, A and B are divided by 4,
                            // and y, C and D are multiplied by 9/20, each rounded. For example
                            // x=102 gives 25.5, shown as 26, and y=100 gives 45.
                            mMgeText.append(String.format(getString(R.string.settings_correct_history_mesage), mSql.getTime(),
                                    String.valueOf(Math.round(mSql.getxParams() * 1.0 / 4)),
                                    String.valueOf(Math.round(mSql.getyParams() * 9.0/20)),
                                    String.valueOf(Math.round(mSql.getA() * 1.0/4)),
                                    String.valueOf(Math.round(mSql.getB() * 1.0/4)),
                                    String.valueOf(Math.round(mSql.getC() * 9.0/20)),
                                    String.valueOf(Math.round(mSql.getD() * 9.0/20)))
                            );

                        }
                    }
                }

                // If the fragment has lost its context, the timeout and confirm button are
                // skipped, though the text and image above were already updated.
                if (mContext == null)
                {
                    return;
                }

                // Any notice other than code 2 means the machine still waits for the user. The
                // cancel-lock runnable is armed for 600000 ms, ten minutes, and is removed when
                // confirm is pressed or the view is destroyed.
                if (mCmdResult.mMessageCode != 2)
                {
                    mHandler.postDelayed(mMachineCancelLockR, 600000);
                }

                // The button is rebuilt for every notice and replaces whatever the panel held, so
                // only one confirm is ever shown.
                Button button = new Button(mContext);
                button.setText(R.string.confirm);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Code 2 ends the operation and the fragment is popped. Any other code
                        // hides the text and shows progress again while the next notice is
                        // awaited.
                        if (mCmdResult.mMessageCode ==2)
                        {
                            // The end dialog uses the activity context from onAttach and is shown
                            // 500 ms later. onDestroyView removes only the timeout runnable, so
                            // the dialog still appears after popBackStack.
                            if (mCmd == 39 || mCmd == 38) {
                                AlertDialog mDialog = new AlertDialog.Builder(mContext)
                                        .setTitle(R.string.key_activity_Working_end_title)
                                        .setMessage(R.string.key_activity_Working_end_message)
                                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Bluetooth sends and the 500 ms sleep happen off
                                                // the main thread, since the click handler runs on
                                                // the UI thread.
                                                new Thread() {
                                                    @Override
                                                    public void run() {
                                                        super.run();
                                                        // Only the key-cutting command 39 tells other
                                                        // subscribers, through a Message with what=200, that
                                                        // the job has ended.
                                                        if (mCmd == 39) {
                                                            Message mMessage = new Message();
                                                            mMessage.what = 200;
                                                            EventBus.getDefault().post(mMessage);
                                                        }

                                                        // A fresh getInstance(true) reference is taken and
                                                        // its activity set before sending command 22. The
                                                        // pause before unregisterListener gives the
                                                        // unawaited send time to go out.
                                                        BtSender mSender = BtSender.getInstance(true);
                                                        mSender.activity = (Activity) mContext;
                                                        ReadMachineCmd r = new ReadMachineCmd(22);
                                                        mSender.sendHeartCmd(new BtCmd(r.mNo, r.encode()), false);
                                                        try {
                                                            sleep(500);
                                                        } catch (InterruptedException e) {
                                                            e.printStackTrace();
                                                        }
                                                        mSender.unregisterListener();

                                                    }
                                                }.start();

                                            }
                                        })
                                        .create();
                                // Deferred by 500 ms, after popBackStack below has already been
                                // requested.
                                mHandler.postDelayed(() -> mDialog.show(), 500);
                            }

                            // The cutter-change command 36 announces its end with what=100 instead
                            // of a dialog.
                            if (mCmd == 36)
                            {
                                Message mMessage = new Message();
                                mMessage.what = 100;
                                EventBus.getDefault().post(mMessage);
                            }
                            getFragmentManager().popBackStack();
                        }else
                        {
                            // Cancelling the pending timeout here keeps the lock dialog from
                            // appearing while the machine carries on.
                            mHandler.removeCallbacks(mMachineCancelLockR);
                            mButtonPanel.removeAllViews();
                            mMgeText.setVisibility(View.GONE);
                            mMgeImg.setVisibility(View.GONE);
                            mWrokProg.setVisibility(View.VISIBLE);

                        }
                        // Runs on both branches: each confirmed notice is answered with a notice
                        // heartbeat carrying the notice's own number, mCmdResult.mNo.
                        mSender.localCheckCmd(BtCmd.getNoticeHeart(1, mCmdResult.mNo));

                    }
                });
                mButtonPanel.removeAllViews();
                mButtonPanel.addView(button);
            }
        }
    };

    /**
     * Posted only from the handler after a non-2 notice. When it fires, the dialog is shown first
     * and command 149 is sent after it, without waiting for a reply.
     */
    Runnable mMachineCancelLockR = new Runnable() {
        @Override
        public void run() {
            showMachineCancelLockDialog();
            // 取消机台锁定
            ReadMachineCmd r = new ReadMachineCmd(149);
            BtCmd cmd = new BtCmd(r.mNo, r.encode());
            mSender.sendHeartCmd(cmd, false);
        }
    };
    /**
     * Shared between the Bluetooth callback thread, which writes it, and the main-thread handler
     * and click listeners, which read it.
     */
    private NoticeResultCmdResult mCmdResult;

    /**
     * Diagnostic text that each received command restarts and the worker thread extends. For
     * command 5 it starts as "\ncmd=0x00,0x00,0x00,0x05,".
     */
    private String toastString ="";
    private IBtCallback mIBtCallback = new IBtCallback() {
        @Override
        public void onFrameReceived(byte[] bytes) {

        }

        @Override
        public void onCmdReceived(BtCmd btCmd) {
            // The result's command number is shown as four big-endian bytes in hex, through
            // intToByteArray and bytes2hex.
            toastString = "\ncmd="+bytes2hex(intToByteArray(btCmd.cmdResult.mCmd));

            // Only command 5, a notice, is acted on, and its result is cast to
            // NoticeResultCmdResult. Every other command only resets toastString.
            if(btCmd.cmdResult.mCmd == 5)
            {
                NoticeResultCmdResult notice = (NoticeResultCmdResult) btCmd.cmdResult;
                toastString += "\ntype="+notice.mType;
                toastString += "\nMessageCode="+notice.mMessageCode;
                // Notices of any type other than 0 are logged into toastString and ignored.
                if(notice.mType == 0)
                {
                    mCmdResult = notice;
                    // A worker thread is used because the calibration read below blocks until the
                    // reply arrives.
                    new Thread(){
                        @Override
                        public void run() {
                            super.run();
                            // Only a finished calibration, code 2 under command 135 or 39, reads
                            // the current values. Every path ends by posting SETTING_DISPOSE, so
                            // the screen always updates.
                            if (mCmdResult.mMessageCode ==2 && (mCmd == 135 || mCmd == 39))
                            {
                                ReadMachineCmd mMachineCmd = new ReadMachineCmd(42);
                                BtCmd mBtCmd = new BtCmd(mMachineCmd.mNo, mMachineCmd.encode());
                                // With true the call's return value is used as the reply. It is
                                // cast to the result type of command 42, and null is treated as no
                                // data.
                                MachineCurRammerCmdResult mCurRammerCmdResult = (MachineCurRammerCmdResult) mSender.sendHeartCmd(mBtCmd, true);
                                // Only the x and y parameters and the device's address and name
                                // are written into the new row before saving.
                                if (mCurRammerCmdResult != null)
                                {
                                    hSql = new CorrectHistorySQL();
                                    hSql.setxParams(mCurRammerCmdResult.mXParam);
                                    hSql.setyParams(mCurRammerCmdResult.mYParam);
                                    hSql.setBlueToothMAC(mBluetoothLeService.getDevicesAddress());
                                    hSql.setBlueToothName(mBluetoothLeService.getDevicesName());
                                    hSql.save();
                                    toastString += "\n矫正数据: 已收到";
                                    mHandler.sendEmptyMessage(SETTING_DISPOSE);

                                }else
                                {
                                    toastString += "\n矫正数据: 未收到";
                                    mHandler.sendEmptyMessage(SETTING_DISPOSE);
                                }
                            }else
                            {
                                toastString += "\n矫正数据: 未收到";
                                mHandler.sendEmptyMessage(SETTING_DISPOSE);
                            }
                        }
                    }.start();
                }

            }
        }

        @Override
        public void onAckReceived(BtAckFrame btAckFrame) {

        }

        @Override
        public void onConnStateChanged(int i) {

        }
    };



    @Override
    public void onDestroy() {
        super.onDestroy();

        // On teardown a Message with what=10001 is posted to EventBus subscribers.
        Message mm = new Message();
        mm.what = 10001;
        EventBus.getDefault().post(mm);
    }

    /**
     * The dialog cannot be dismissed by back or outside taps. Its only way out is confirm, which
     * leads to cancelMachineCancelLock.
     */
    private void showMachineCancelLockDialog() {
        mDialogMachineCancelLock = new AlertDialog.Builder(mContext)
                .setTitle(R.string.working_machine_timeout_title)
                .setMessage(R.string.working_machine_timeout_msg)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelMachineCancelLock();
                    }
                })
                .setCancelable(false)
                .create();
        mDialogMachineCancelLock.show();
    }

    private void cancelMachineCancelLock() {

        // Clearing the field right after dismiss means a second call finds null and sends nothing.
        if (mDialogMachineCancelLock != null) {
            mDialogMachineCancelLock.dismiss();
            mDialogMachineCancelLock = null;

            // Sends the reset command from a worker thread and waits 500 ms, then pops the
            // fragment from that same thread.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    BtSender mSender = BtSender.getInstance(true);
                    mSender.sendHeartCmd(BtCmd.getBtReadCmdReset(), false);

                    try {
                        sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    getFragmentManager().popBackStack();
                }
            }.start();
        }
    }


    /**
     * Splits an int into four bytes, most significant first. For example 0x12345678 gives {0x12,
     * 0x34, 0x56, 0x78}.
     */
    public static byte[] intToByteArray(int i) {
        byte[] result = new byte[4];
        result[0] = (byte) ((i >> 24) & 0xFF);
        result[1] = (byte) ((i >> 16) & 0xFF);
        result[2] = (byte) ((i >> 8) & 0xFF);
        result[3] = (byte) (i & 0xFF);
        return result;
    }

    /**
     * Every byte, the last included, becomes "0x" plus two lowercase hex digits and a comma. {0,
     * -1} gives "0x00,0xff,". An empty array gives "".
     */
    public String bytes2hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        String tmp;
        for (byte b : bytes) {
            // 将每个字节与0xFF进行与运算，然后借助于Integer转化为16进制
            tmp = Integer.toHexString(0xFF & b);
            // The padding is needed because toHexString drops the leading zero, turning 5 into "5"
            // rather than "05".
            if (tmp.length() == 1) {// 每个字节8位，转为2个16进制位
                tmp = "0" + tmp;
            }
            sb.append("0x"+ tmp + ",");
        }
        return sb.toString();
    }
    /**
     * The attached context is stored for dialogs, views and the Activity casts. Those casts assume
     * the host is an Activity.
     */
    public void onAttach(Context context) {
        super.onAttach(context);

        mContext = context;
    }

    /**
     * With no "cut" argument, onCreate reads 0, so command 36 is sent without a cutter value.
     */
    public static Fragment newInstance(int cmd) {
        Fragment fragment = new SettingFragment();
        Bundle args = new Bundle();
        args.putInt("cmd", cmd);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A cut of 0 behaves the same as the one-argument overload, because initView adds the cutter
     * only when it is non-zero.
     */
    public static Fragment newInstance(int cmd, int mCut) {
        Fragment fragment = new SettingFragment();
        Bundle args = new Bundle();
        args.putInt("cmd", cmd);
        args.putInt("cut", mCut);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is undone in onDestroyView, not onDestroy, so WorkingEvent posts are
        // received only while the view exists.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        // Taken from the application's static field; onResume and onDestroyView call it with no
        // null check.
        mBluetoothLeService = TankApp.mBluetoothLeService;
        if (bundle != null) {
            mCmd = bundle.getInt("cmd");
            mCut = bundle.getInt("cut");
        }

        // Commands 39 and 38 first send command 21 with argument 0 from a background thread. The
        // one-second wait comes before the sender's listener is removed.
        if (mCmd == 39 || mCmd == 38 )
        {
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    BtSender mSender = BtSender.getInstance(true);
                    mSender.activity = (Activity) mContext;
                    ReadMachineCmd r = new ReadMachineCmd(21, 0);
                    mSender.sendHeartCmd(new BtCmd(r.mNo, r.encode()), false);
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {

                    }

                    mSender.unregisterListener();
                }
            }.start();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_working, container, false);
        // initVar must run first, since initView sends command 36 through mSender right away.
        initVar();
        initView();
        // Passing null still marks the root view as clickable, so taps on the fragment's empty
        // areas stop there instead of reaching views beneath it.
        mView.setOnClickListener(null);
        return mView;
    }

    /**
     * The shared sender is told the current activity before any command is sent from this screen.
     */
    private void initVar()
    {
        mSender = BtSender.getInstance(true);
        mSender.activity = (Activity) mContext;
    }

    /**
     * Replies reach mIBtCallback only between this point and onDestroyView.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        mBluetoothLeService.registerListener(mIBtCallback);
    }
    /**
     * Binds the layout's views, then fills them by command: text for 135, a tip image for 36, an
     * image read from files for 38, and a three-step list for 39.
     */
    private void initView()
    {
        mButtonPanel = mView.findViewById(R.id.buttonPanel);
        mMgeText = mView.findViewById(R.id.messge);
        mMgeImg = mView.findViewById(R.id.msg_image);
        mMgeTitle = mView.findViewById(R.id.title);
        mWrokProg = mView.findViewById(R.id.working);
        mRv = mView.findViewById(R.id.rv);
        mRv.setVisibility(View.VISIBLE);
        mAdp = new KeyWorkingListAdapter(mContext);
        GridLayoutManager mMgr = new GridLayoutManager(mContext, 1);
        mRv.setLayoutManager(mMgr);
        mRv.setAdapter(mAdp);
        switch (mCmd)
        {
            case 36:
                mMgeImg.setVisibility(View.VISIBLE);
                mMgeImg.setBackground(ContextCompat.getDrawable(mContext, R.drawable.change_cut_tip1));

                mMgeText.setText(R.string.settings_settings_change_cut_message);
                break;
            case 135:
                mMgeText.setText(R.string.settings_correct_message);
                break;
            case 38:
            {
                mMgeImg.setVisibility(View.VISIBLE);
                // Reads a named JPEG through FilesInputStream and decodes it into the image view.
                Bitmap bitmap = BitmapFactory.decodeStream(FilesInputStream.IMAGE.getFilesStream("f8-0-w.jpg"));
                mMgeImg.setImageBitmap(bitmap);
            }
                break;
            case 39:
            {
                // The fixture setting picks the step list: 0 uses the "_1_x" names and any other
                // value uses the "_1_x1" names.
                if (TankApp.getSP().load("fixture",0) == 0) {
                    getImg("key_working_" + "1_1", "key_working_1_2", "key_working_1_3",
                            "new_cut_key_" + "1_1.png", "new_cut_key_" + "1_2.png", "new_cut_key_" + "1_3.png");
                } else {
                    getImg("key_working_" + "1_11", "key_working_1_21", "key_working_1_31",
                            "1_11.png", "1_21.png", "1_31.png");
                }
            }
                break;
        }
        mMgeText.setVisibility(View.VISIBLE);
        Button button = new Button(mContext);
        button.setText(R.string.confirm);
        // Confirm hides the instructions, shows progress and sends the screen's own command
        // without waiting for a reply. The result arrives later as a notice in mIBtCallback.
        button.setOnClickListener(v -> {
            mButtonPanel.removeAllViews();
            mMgeImg.setVisibility(View.GONE);
            mMgeText.setVisibility(View.GONE);
            mWrokProg.setVisibility(View.VISIBLE);
            mRv.setVisibility(View.GONE);
            ReadMachineCmd cmd = new ReadMachineCmd(mCmd);
            BtCmd btCmd = new BtCmd(cmd.mNo, cmd.encode());
            mSender.sendHeartCmd(btCmd, false);
        });
        mButtonPanel.removeAllViews();
        mButtonPanel.addView(button);


        // Command 39 also gets a GIF button that opens MediaPlayerActivity with a file name.
        // Fixture 1 gives "0_11.gif" and other values give "0_1.gif".
        if (mCmd == 39)
        {
            Button button1 = new Button(mContext);
            button1.setText("GIF");
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String FILE_NAME;
                    if(TankApp.getSP().load("fixture",0) == 1) {
                        FILE_NAME = "0_1" + "1.gif";
                    }else{
                        FILE_NAME = "0_1" + ".gif";
                    }
                    Intent mIntent = new Intent(mContext, MediaPlayerActivity.class);
                    mIntent.putExtra("file_name", FILE_NAME);
                    startActivity(mIntent);
                }
            });
            mButtonPanel.addView(button1);
        }else if (mCmd == 36) {
            // the cutter change command is sent right away without waiting for confirmation
            mButtonPanel.removeAllViews();
            mMgeImg.setVisibility(View.GONE);
            mMgeText.setVisibility(View.GONE);
            mWrokProg.setVisibility(View.VISIBLE);
            mRv.setVisibility(View.GONE);
            // The UI is set to the same working state that pressing confirm would produce, so the
            // notice handler finds the same layout.
            ReadMachineCmd cmd;
            if (mCut != 0) {
                cmd = new ReadMachineCmd(mCmd, mCut);
            } else {
                cmd = new ReadMachineCmd(mCmd);
            }
            BtCmd btCmd = new BtCmd(cmd.mNo, cmd.encode());
            mSender.sendHeartCmd(btCmd, false);
        }

    }

    /**
     * Packs three text keys and three image names into parallel lists, in order, and hands them to
     * the adapter before asking it to redraw.
     */
    private void getImg(String text1, String text2, String text3, String imgName1, String imgName2, String imgName3)
    {
        List<String> mString = new ArrayList<>();
        List<String> mImg = new ArrayList<>();
        mString.add(text1);
        mString.add(text2);
        mString.add(text3);

        mImg.add(imgName1);
        mImg.add(imgName2);
        mImg.add(imgName3);
        mAdp.setmList(mString, mImg);
        mAdp.notifyDataSetChanged();
    }


    /**
     * Runs on the main thread. Only a WORK_END value of 1 closes the screen; other events are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(WorkingEvent messageEvent)
    {
        if (messageEvent.getWORK_END() == 1)
        {
            getFragmentManager().popBackStack();
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here, together with removing the timeout runnable, stops late Bluetooth
        // replies or the ten-minute timer from touching views that no longer exist.
        mBluetoothLeService.unregisterListener(mIBtCallback);
        mHandler.removeCallbacks(mMachineCancelLockR);
        EventBus.getDefault().unregister(this);
    }


}
