/*
 * A screen that shows whether the cutter and the rammer are touching, by swapping two images. On
 * creation it takes the shared BtSender, shows a toast and pops the back stack when no device name
 * is known, registers a callback, and sends ControlMachineCmd 33 on a worker thread. Replies with
 * command 33 are read as MachineStateCmdResult, and their mNo picks one of four states whose
 * images are set on the UI thread. onPause sends ReadMachineCmd 41, and onDestroy unregisters the
 * listeners and posts an EventBus message.
 */
package tech.a2m2.tank.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.bluetooth.BluetoothLeService;
import tech.a2m2.tank.bluetooth.BtSender;
import tech.a2m2.tank.bluetooth.IBtCallback;
import tech.a2m2.tank.btcmd.impl.ControlMachineCmd;
import tech.a2m2.tank.btcmd.impl.ReadMachineCmd;
import tech.a2m2.tank.command.BtAckFrame;
import tech.a2m2.tank.command.BtCmd;
import tech.a2m2.tank.resultcmd.impl.MachineStateCmdResult;

public class ConductionFragment extends Fragment {

    /**
     * The values are bit masks: 15 is 0x0F and 240 is 0xF0, and 255 = 15 | 240 is the value for
     * both touching at once.
     */
    private static final int CONDUCTION_STATE_NONE = 0;
    private static final int CONDUCTION_STATE_CUTTER_TCH = 15;
    private static final int CONDUCTION_STATE_RAMMER_TOUCH = 240;
    private static final int CONDUCTION_STATE_RAMMER_AND_CUTTER_TOUCH = 255;
    private Context mContext;
    private BtSender mBtSender;
    /**
     * The last state drawn. It starts at NONE, so a first NONE report changes nothing and the
     * layout's own images stay in place.
     */
    private int mConductionState;
    private ImageView mCutterIV;
    private ImageView mRammerIV;
    private BluetoothLeService mBtService;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listeners registered in onCreate (this screen's and its sender's) go with it.
        mBtService.unregisterListener(mCallback);
        mBtSender.unregisterListener();
        // Any EventBus subscriber that takes Message objects learns through what = 10001 that this
        // screen has been destroyed.
        Message msg=new Message();
        msg.what=10001;
        EventBus.getDefault().post(msg);
    }

    public static ConductionFragment newInstance() {
        ConductionFragment fragment = new ConductionFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVar();
    }

    private void initVar() {
        mConductionState = CONDUCTION_STATE_NONE;
        mBtSender = BtSender.getInstance(false);
        mBtService = TankApp.mBluetoothLeService;
        if (TextUtils.isEmpty(mBtService.getDevicesName())) {
            Toast.makeText(mContext, R.string.settings_bluetooth_disconnect, Toast.LENGTH_SHORT).show();
            getFragmentManager().popBackStack();
        }

        // The listener is registered here and unregistered in onDestroy.
        mBtService.registerListener(mCallback);

        // Sending happens off the main thread, because onCreate runs on it.
        new Thread() {
            @Override
            public void run() {
                super.run();
                ControlMachineCmd mCmd = new ControlMachineCmd(33);
                BtCmd cmd = new BtCmd(mCmd.mNo, mCmd.encode());
                mBtSender.sendHeartCmd(cmd, false);
            }
        }.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conduction, container, false);
        view.setClickable(true);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mCutterIV = view.findViewById(R.id.cutter);
        mRammerIV = view.findViewById(R.id.right);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unlike the command in onCreate, this one is sent on the calling thread.
        ReadMachineCmd cmd = new ReadMachineCmd(41);
        BtCmd mCmd = new BtCmd(cmd.mNo, cmd.encode());
        mBtSender.sendHeartCmd(mCmd, false);
    }

    IBtCallback mCallback = new IBtCallback() {
        @Override
        public void onConnStateChanged(int newState) {

        }

        @Override
        public void onAckReceived(BtAckFrame mAckF) {

        }

        @Override
        public void onCmdReceived(BtCmd mFT) {
            // Only command 33 replies are handled, and only those may be cast to
            // MachineStateCmdResult; replies without a cmdResult are skipped.
            if (mFT.cmdResult != null && mFT.cmdResult.mCmd == 33) {
                MachineStateCmdResult cmdResult = (MachineStateCmdResult) mFT.cmdResult;
                TankApp.d("状态："+cmdResult.state);
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each case redraws only on a state change and then records the new state.
                        // For example, going from 15 to 255 turns the rammer image to p1 and
                        // leaves the cutter on c1.
                        switch (cmdResult.mNo) {
                            case CONDUCTION_STATE_NONE:
                                if (mConductionState != CONDUCTION_STATE_NONE) {
                                    mCutterIV.setBackgroundResource(R.drawable.c);
                                    mRammerIV.setBackgroundResource(R.drawable.p);
                                    mConductionState = cmdResult.mNo;
                                }
                                break;
                            case CONDUCTION_STATE_CUTTER_TCH:
                                if (mConductionState != CONDUCTION_STATE_CUTTER_TCH) {
                                    mCutterIV.setBackgroundResource(R.drawable.c1);
                                    mRammerIV.setBackgroundResource(R.drawable.p);
                                    mConductionState = cmdResult.mNo;
                                }
                                break;
                            case CONDUCTION_STATE_RAMMER_TOUCH:
                                if (mConductionState != CONDUCTION_STATE_RAMMER_TOUCH) {
                                    mCutterIV.setBackgroundResource(R.drawable.c);
                                    mRammerIV.setBackgroundResource(R.drawable.p1);
                                    mConductionState = cmdResult.mNo;
                                }
                                break;
                            case CONDUCTION_STATE_RAMMER_AND_CUTTER_TOUCH:
                                if (mConductionState != CONDUCTION_STATE_RAMMER_AND_CUTTER_TOUCH) {
                                    mCutterIV.setBackgroundResource(R.drawable.c1);
                                    mRammerIV.setBackgroundResource(R.drawable.p1);
                                    mConductionState = cmdResult.mNo;
                                }
                                break;
                        }
                    }
                });
            }
        }

        @Override
        public void onFrameReceived(byte[] frame) {

        }
    };
}
