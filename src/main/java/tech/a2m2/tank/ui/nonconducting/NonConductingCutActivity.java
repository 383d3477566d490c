/*
 * Runs a two-pass cutting job over Bluetooth for the KeyData passed in under "KeyDate", using the
 * button's own label as the current step. Next checks Bluetooth, shows the fixture picture and
 * sends a machine read command; Start sends a read-code command; Stop and Continue send pause and
 * resume. Machine replies reach mIBtCallback and are forwarded as delayed messages to mHandler.
 * The handler either returns the button to Next for the second pass or opens
 * CuttingFinishActivity. The callback is registered in onCreate and removed in onDestroy.
 */
package tech.a2m2.tank.ui.nonconducting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.bluetooth.BtSender;
import tech.a2m2.tank.bluetooth.IBtCallback;
import tech.a2m2.tank.btcmd.impl.ReadCodeCmd;
import tech.a2m2.tank.btcmd.impl.ReadMachineCmd;
import tech.a2m2.tank.command.BtAckFrame;
import tech.a2m2.tank.command.BtCmd;
import tech.a2m2.tank.data.BaseKey;
import tech.a2m2.tank.javabean.HelloNative;
import tech.a2m2.tank.javabean.KeyData;
import tech.a2m2.tank.ui.activity.BaseActivity;
import tech.a2m2.tank.ui.fragment.BlueToothFragment;
import tech.a2m2.tank.ui.keymodelin.CuttingFinishActivity;
import tech.a2m2.tank.utils.FilesInputStream;
import tech.a2m2.tank.utils.GlideUtils;
import tech.a2m2.tank.view.DialogViews;

public class NonConductingCutActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mRyBg;
    private TextView mTv;

    /**
     * Counts Next presses: 0 before the first, 1 during the first pass and 2 during the second.
     * onClick uses it to pick the read-code number.
     */
    private int state;
    private RelativeLayout mRyStop;
    private DialogViews mDialogViews;
    /**
     * Fixture name used both for the GIF asset and for the drawable looked up through getResId.
     */
    private String KeyIconName;
    private BtSender mBtSend;
    private BlueToothFragment mFragment;
    private KeyData mKeyData;
    private BaseKey mBaseKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_non_conducting_cut);
        TankApp.mBluetoothLeService.registerListener(mIBtCallback);
        initView();
        initListener();
        initData();
    }

    private void initView() {

        mKeyData = (KeyData) getIntent().getSerializableExtra("KeyDate");
        if (mKeyData == null) {
            this.toast(this.getString(R.string.app_error_key));
            this.finish();
        }
        mBaseKey = mKeyData.getBaseKey();

        mRyBg = findViewById(R.id.iv_bg);
        mTv = findViewById(R.id.tv_btn);

        mRyStop = findViewById(R.id.rv_stop);

        mDialogViews = new DialogViews(this);
        mBtSend = BtSender.getInstance(false);
        mBtSend.activity = this;
        state = 0;
        mFragment = new BlueToothFragment();
    }

    /**
     * 监听器初始化
     */
    private void initListener() {
        mTv.setOnClickListener(this);
    }

    private void initData() {
        KeyIconName = getIvName();
        byte[] mgifBytes = getFixtureGif(KeyIconName);
        GlideUtils.GlideGif(this, mgifBytes, mRyBg);
    }

    private String getIvName() {
        // Maps the base key id to a fixture name; for example, id 255 or 256 gives "hu66", and any
        // id not listed gives an empty name.
        if (mBaseKey.getmId() == 253 || mBaseKey.getmId() == 257) {
            return "hu92";
        } else if (mBaseKey.getmId() == 254) {
            return "hu101";
        } else if (mBaseKey.getmId() == 255 || mBaseKey.getmId() == 256) {
            return "hu66";
        } else if (mBaseKey.getmId() == 258) {
            return "hu58";
        } else {
            return "";
        }
    }

    /**
     * 读取精确度架子图片
     */
    private byte[] getFixtureGif(String ivName) {
        InputStream is;
        try {
            is = FilesInputStream.IMAGE.getFilesStream(ivName + ".gif");
            // The GIF size is taken from available(), so the buffer is filled by a single read; on
            // IOException the method returns null.
            byte[] mgifBytes = new byte[is.available()];
            is.read(mgifBytes);
            return mgifBytes;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 读取卡钥匙
     */
    private void readCode(int no) {
        // Encoding and sending run on a new thread, so the click handler returns at once; no
        // becomes the command number, and the command's mNo is sent along with its bytes.
        new Thread(() -> {
            HelloNative mHelloNative = new HelloNative();
            mHelloNative.setReadData(mBaseKey);
            ReadCodeCmd cmd = new ReadCodeCmd(no, mHelloNative.encode1());
            byte[] b = cmd.encode();
            mBtSend.sendCmd(cmd.mNo, b);
        }).start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_btn) {
            // The label is compared against the localized strings, so each label text is one step
            // of the flow and these texts must stay distinct.
            if (mTv.getText().toString().equals(getString(R.string.model_cutting_exits))) {
                this.finish();
            } else if (mTv.getText().toString().equals(getString(R.string.model_cutting_Start))) {
                // As a trace, the first Next sets state to 1, so Start sends readCode(140). Reply
                // 0x08c brings back Next, the second Next sets state to 2 and skips the Bluetooth
                // check, and Start then sends readCode(141). Reply 0x08d then opens the finish
                // screen.
                if (state == 1) {
                    readCode(140);
                } else if (state == 2) {
                    readCode(141);
                }
                mTv.setText(getString(R.string.model_cuts_stop));
                mRyStop.setVisibility(View.VISIBLE);
                mRyBg.setVisibility(View.GONE);
            } else if (mTv.getText().toString().equals(getString(R.string.keymodeling_Next))) {
                // The Bluetooth check runs only before the first pass; when dialogCheckBt returns
                // true, this step stops here and state is not advanced.
                if (state == 0 && dialogCheckBt(mFragment)) {
                    return;
                }
                mRyBg.setImageResource(getResId(KeyIconName));
                new Thread(() -> {
                    ReadMachineCmd cmd = new ReadMachineCmd(0x015, 0x00);
                    BtCmd btCmd = new BtCmd(cmd.mNo, cmd.encode());
                    mBtSend.sendHeartCmd(btCmd, false);
                }).start();
                mTv.setText(getString(R.string.model_cutting_Start));
                state++;
            } else if (mTv.getText().toString().equals(getString(R.string.model_cuts_stop))) {
                new Thread(() -> sendCtrCmdToMachine(BtCmd.getBtCmdPause())).start();
                // mHandler is handed to the prompt, so the dialog can post to the same handler
                // that processes the machine replies.
                mDialogViews.showPrompt(mHandler, getString(R.string.model_cuts_stopped), getString(R.string.model_cuts_stoppeds), getString(R.string.model_cuts_continue));
                mTv.setText(getString(R.string.model_cuts_continue));
            } else if (mTv.getText().toString().equals(getString(R.string.model_cuts_continue))) {
                new Thread(() -> sendCtrCmdToMachine(BtCmd.getBtCmdContinue())).start();
                mTv.setText(getString(R.string.model_cuts_stop));
            }
        }
    }

    /**
     * Looks up a drawable id by field name through reflection, returning -1 when the field is
     * missing or cannot be read.
     */
    public static int getResId(String variableName) {
        try {
            Class<?> idClass = R.drawable.class;
            java.lang.reflect.Field field = idClass.getDeclaredField(variableName);
            return field.getInt(field);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Synchronized, so pause, continue and stop commands sent from separate threads reach the
     * sender one at a time.
     */
    public synchronized void sendCtrCmdToMachine(final BtCmd btcmd) {
        final boolean noAck = false;
        BtSender.getInstance(noAck).sendHeartCmd(btcmd, false);
    }

    private IBtCallback mIBtCallback = new IBtCallback() {
        @Override
        public void onCmdReceived(BtCmd btcmd) {
            // Replies are not acted on here; they are posted to mHandler with a 500 ms delay, so
            // the view changes run on the handler's thread.
            if (btcmd.cmdResult.mCmd == 0x08c) {
                mHandler.sendEmptyMessageDelayed(181, 500);
            } else if (btcmd.cmdResult.mCmd == 0x08d) {
                mHandler.sendEmptyMessageDelayed(191, 500);
            }
        }

        @Override
        public void onFrameReceived(byte[] framedata) {

        }

        @Override
        public void onAckReceived(BtAckFrame ackframe) {

        }

        @Override
        public void onConnStateChanged(int connstate) {

        }

    };

    /**
     * The handler is created while the activity is constructed, so it uses the main thread's
     * looper; returning false also lets Handler's own handleMessage run.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // End of a pass: the fixture picture and the Next label are restored, so a second
                // pass can begin.
                case 181:
                    mRyStop.setVisibility(View.GONE);
                    mRyBg.setVisibility(View.VISIBLE);
                    initData();
                    mTv.setText(getString(R.string.keymodeling_Next));
                    break;
                case 191:
                    // The finish screen receives the same KeyData under "keyData" with type 1, and
                    // TankApp.clearAll runs right after it is started.
                    Intent intent = new Intent(NonConductingCutActivity.this, CuttingFinishActivity.class);
                    intent.putExtra("keyData", mKeyData);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                    TankApp.clearAll();
                    break;
                case 1801:
                    // Sends the stop command, waits 500 ms on this handler's thread, then leaves
                    // Exit as the button's label.
                    sendCtrCmdToMachine(BtCmd.getBtReadCmdStop());
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mTv.setText(getString(R.string.model_cutting_exits));
                    break;
                case 1901:
                    // Resumes the machine on a worker thread and puts Stop back on the button.
                    new Thread(() -> {
                        sendCtrCmdToMachine(BtCmd.getBtCmdContinue());
                    }).start();
                    mTv.setText(getString(R.string.model_cuts_stop));
                    break;
            }
            return false;
        }
    });

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the service no longer calls back into this
        // destroyed activity.
        TankApp.mBluetoothLeService.unregisterListener(mIBtCallback);
    }
}
