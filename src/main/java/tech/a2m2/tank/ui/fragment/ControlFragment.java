/*
 * Turns the screen's buttons, toggle and speed bar into control commands for the connected machine
 * over Bluetooth LE. Presses and releases become ControlMachineCmd frames with command 32, a type
 * code and a flag (0 on press, 1 on release). A single-thread executor writes them straight to the
 * characteristic, in order and without waiting for a reply. The two timing buttons instead step
 * CLEARMS by 500 and send it through BtSender, showing the value once the device answers. onResume
 * sends one command and waits for its answer, while onPause sends a read command and hands the
 * sender back a second later.
 */
package tech.a2m2.tank.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.bluetooth.BluetoothLeService;
import tech.a2m2.tank.bluetooth.BtSender;
import tech.a2m2.tank.btcmd.impl.ControlMachineCmd;
import tech.a2m2.tank.btcmd.impl.ReadMachineCmd;
import tech.a2m2.tank.command.BtCmd;
import tech.a2m2.tank.command.BtFrameNew;
import tech.a2m2.tank.resultcmd.BaseCmdResult;
import tech.a2m2.tank.ui.activity.SettingActivity;

public class ControlFragment extends Fragment implements View.OnTouchListener, View.OnClickListener {
    private Context mContext;
    private TextView mTv;
    private String TAG_BUTTON = "XXYZ_BUTTON---------->";
    /**
     * Type codes passed as mType to ControlMachineCmd, one per button or control; the timing
     * buttons pass CLEARMS instead.
     */
    private static int UP = 1, BOTTOM = 2, LEFT = 3, RIGHT = 4, TAP = 5, Z_UP = 6, Z_DOWN = 7;
    private static int TURNM=8, REVERSALM=9, LOCKM=10, CLEARM=11,BEM_START=12;
    private BtSender mBtSender;
    private SettingActivity mActivity;
    private BluetoothLeService mBtService;
    /** Writes the control frames one at a time, in the order of the presses and releases. */
    private final ExecutorService mControlSender = Executors.newSingleThreadExecutor();


    @Override
    public void onDestroy() {
        // Posts a Message with what 10001 on the default EventBus for its subscribers, then shuts
        // the executor down so writes already queued still run but no new ones are taken.
        super.onDestroy();
        Message msg = new Message();
        msg.what = 10001;
        EventBus.getDefault().post(msg);
        mControlSender.shutdown();
    }

    @Override
    public void onAttach(Context context) {
        // The host must be a SettingActivity, or the cast throws ClassCastException; mContext is
        // also cast to Activity in onResume.
        super.onAttach(context);
        mContext = context;
        mActivity = (SettingActivity) mContext;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // TankApp.mBluetoothLeService must already be set here, as onResume and every send use
        // mBtService without a null check.
        View view = View.inflate(mContext, R.layout.fragment_control, null);
        mBtService = TankApp.mBluetoothLeService;
        init(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A sender is fetched on each resume because onPause releases it and may clear the field.
        mBtSender = BtSender.getInstance(false);
        mBtSender.activity = (Activity) mContext;


        // With no device name, a toast is shown and the screen is popped, but execution continues
        // and the command below is still sent.
        if (TextUtils.isEmpty(mBtService.getDevicesName())) {//没连接
            Toast.makeText(mContext, R.string.settings_bluetooth_disconnect, Toast.LENGTH_SHORT).show();
            getFragmentManager().popBackStack();
        }

        // sendHeartCmd(btCmd, true) may block until the device answers, so it runs off the UI
        // thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                ControlMachineCmd cmd = new ControlMachineCmd(32);
                BtCmd btCmd = new BtCmd(cmd.mNo, cmd.encode());
                mBtSender.sendHeartCmd(btCmd, true);
            }
        }.start();
    }

    private void init(View view) {
        view.setClickable(true);
        Button left = (Button) view.findViewById(R.id.left);
        Button right = (Button) view.findViewById(R.id.right);
        Button bottom = (Button) view.findViewById(R.id.bottom);
        Button top = (Button) view.findViewById(R.id.top);
        Button zDown = (Button) view.findViewById(R.id.z_down);
        Button zUp = (Button) view.findViewById(R.id.z_up);
        SeekBar bar = (SeekBar) view.findViewById(R.id.seekBar);
        Button lockm = (Button) view.findViewById(R.id.lockm);
        Button reversalm = (Button) view.findViewById(R.id.reversalm);
        Button turnm = (Button) view.findViewById(R.id.turnm);
        Button reversalms= (Button) view.findViewById(R.id.reversalms);
        Button turnms= (Button) view.findViewById(R.id.turnms);
        Button clearm = (Button) view.findViewById(R.id.clearm);
        //钻头开关
        ToggleButton mDrillswitch = view.findViewById(R.id.bem_control);
        // Checked sends 0 and unchecked sends 1, the same flag the held buttons use for press and
        // release.
        mDrillswitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                sendControlCmd(32, BEM_START, 0);
            } else {
                sendControlCmd(32, BEM_START, 1);
            }
        });
        mTv=view.findViewById(R.id.textView2);
        // The two timing buttons and lock/clear react to clicks, while the direction, Z-axis, turn
        // and reversal buttons use touches so they can send both a press and a release.
        turnms.setOnClickListener(this);
        reversalms.setOnClickListener(this);
        left.setOnTouchListener(this);
        right.setOnTouchListener(this);
        bottom.setOnTouchListener(this);
        top.setOnTouchListener(this);
        zUp.setOnTouchListener(this);
        zDown.setOnTouchListener(this);
        turnm.setOnTouchListener(this);
        reversalm.setOnTouchListener(this);
        lockm.setOnClickListener(this);
        clearm.setOnClickListener(this);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Last speed step sent, starting at 3; a drag that ends on the same step sends
            // nothing, e.g. ending on 5 sends TAP with 5 and sets pg to 5, and ending on 5 again
            // sends nothing.
            int pg = 3;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only logs each change; the command is sent once, when the drag ends.
                TankApp.v(TAG_BUTTON, "第" + seekBar.getProgress() + "档");

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (pg != seekBar.getProgress()) {
                    showToast(mContext, "转速------调为第" + seekBar.getProgress() + "档");
                    sendControlCmd(32, TAP, seekBar.getProgress());
                }
                pg = seekBar.getProgress();
            }
        });

        mTv.setText(CLEARMS+"");
    }
/**
 * Timing value shown in mTv and sent by the timing buttons, starting at 9800.
 */
private int CLEARMS=9800;
    /**
     * True while a held button is down; a second ACTION_DOWN in the meantime sends nothing, and
     * any ACTION_UP clears it.
     */
    private boolean mDown = false;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN and ACTION_UP are handled; moves, cancels and other actions send
        // nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!mDown) {
                    mDown = true;
                    switch (v.getId()) {
                        case R.id.left://左
                            sendControlCmd(32, LEFT, 0);/*down*/
                            break;
                        case R.id.right://右
                            sendControlCmd(32, RIGHT, 0);
                            break;
                        case R.id.bottom://下
                            sendControlCmd(32, BOTTOM, 0);
                            break;
                        case R.id.top://上
                            sendControlCmd(32, UP, 0);
                            break;
                        case R.id.z_up://z轴上
                            sendControlCmd(32, Z_UP, 0);
                            break;
                        case R.id.z_down://z轴下
                            sendControlCmd(32, Z_DOWN, 0);
                            break;
                        case R.id.turnm:
                            sendControlCmd(32, TURNM, 0);
                            break;
                        case R.id.reversalm:
                            sendControlCmd(32, REVERSALM,0);
                            break;
                        default:
                            break;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Cleared before the switch, so the release is sent even for a view whose press
                // was skipped.
                mDown = false;
                switch (v.getId()) {
                    case R.id.left://左
                        sendControlCmd(32, LEFT, 1);/*up*/
                        break;
                    case R.id.right://右
                        sendControlCmd(32, RIGHT, 1);
                        break;
                    case R.id.bottom://下
                        sendControlCmd(32, BOTTOM, 1);
                        break;
                    case R.id.top://上
                        sendControlCmd(32, UP, 1);
                        break;
                    case R.id.z_up://z轴升
                        sendControlCmd(32, Z_UP, 1);
                        break;
                    case R.id.z_down://z轴降
                        sendControlCmd(32, Z_DOWN, 1);
                        break;
                    case R.id.turnm:
                        sendControlCmd(32, TURNM, 1);
                        break;
                    case R.id.reversalm:
                        sendControlCmd(32, REVERSALM, 1);
                        break;
                    default:
                        break;
                }
                break;
        }
        // Returning true marks the event as handled, so the button keeps receiving the rest of the
        // gesture up to ACTION_UP.
        return true;
    }

    /**
     * Fire-and-forget: writes only the first frame of the encoded command directly to the
     * characteristic and waits for no reply. A release is written after its press.
     */
    private void sendControlCmd(final int cmd, final int mType, final int isDown) {
        // The single-thread executor runs the writes one after another, which keeps a release
        // behind its press; after onDestroy shuts it down, further calls are rejected with
        // RejectedExecutionException.
        mControlSender.execute(() -> {
            ControlMachineCmd controlCmd = new ControlMachineCmd(cmd, mType, isDown);
            BtCmd btCmd = new BtCmd(controlCmd.mNo, controlCmd.encode());
            mBtService.writeCharacteristic(((BtFrameNew) btCmd.getAllFrames().get(0)).getFrame());
        });
    }

    // sends a timing value and shows CLEARMS in mTv once the device answers 0x99
    private void sendControlCmds(final int cmd, final int mType, final int isDown) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                ControlMachineCmd controlCmd = new ControlMachineCmd(cmd, mType, isDown);
                BtCmd btCmd = new BtCmd(controlCmd.mNo, controlCmd.encode());
                BaseCmdResult cmmd = mBtSender.sendHeartCmd(btCmd, true);
                // No result when the wait ends without an answer (timeout or leaving the screen).
                if (cmmd != null && cmmd.mCmd == 0x99) {
                    // The toast and mTv must be touched on the UI thread; mTv shows CLEARMS as it
                    // is at that moment, which may already include later clicks.
                    mActivity.runOnUiThread(() -> {
                        Toast.makeText(mContext, "succeed", Toast.LENGTH_SHORT).show();
                        mTv.setText(CLEARMS+"");
                    });
                }
            }
        }.start();
    }

    private Toast toast = null;

    private void showToast(Context context, String text) {
        // Cancelling the previous toast stops quick speed changes from queueing one toast after
        // another.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lockm:
                // Lock and clear send only a press flag (0), never a release.
                sendControlCmd(32, LOCKM, 0);
                break;
            case R.id.clearm:
                sendControlCmd(32, CLEARM, 0);
                break;
            case R.id.reversalms:
                // CLEARMS changes before the command is sent and stays changed even without an
                // answer, e.g. from 9800 a reversalms click sends 10300 and a turnms click after
                // that sends 9800.
                sendControlCmds(153, CLEARMS+=500, 0);
                break;
            case R.id.turnms:
                sendControlCmds(153, CLEARMS-=500, 0);
                break;
            default:
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mBtSender != null) {
            // The delayed thread releases this captured sender, so it does not touch a newer one
            // that onResume stored in mBtSender.
            final BtSender sender = mBtSender;
            mBtSender.notifyResult();
            ReadMachineCmd readMachineCmd = new ReadMachineCmd(41);
            BtCmd btCmd = new BtCmd(readMachineCmd.mNo, readMachineCmd.encode());
            // Sent without waiting, then released one second later. A resume within that second
            // keeps the new sender it got.
            mBtSender.sendHeartCmd(btCmd, false);
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    sender.notifyResult();
                    sender.unregisterListener();
                    // mBtSender is cleared only if no resume has replaced it during the wait.
                    if (mBtSender == sender) {
                        mBtSender = null;
                    }
                }
            }.start();
        }
    }

}
