/*
 * Sends commands to the machine through the BluetoothLeService and blocks the calling thread until
 * a matching result, a timeout or a status toast wakes it. The public send methods load frames
 * into mPendingFrames and post MSG_SEND_CMD to a main-looper Handler, which writes every pending
 * frame. The registered IBtCallback drops acknowledged frames, matches results by operation code,
 * and resends every 200 ms while frames remain. sendCmd first queries machine state and only
 * builds the real command once the state reply reads 0. Waiters and notifyResult share mSyncObject
 * and mNotified, so mNotified must be reset before a send is posted.
 */
package tech.a2m2.tank.bluetooth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.command.BtAckFrame;
import tech.a2m2.tank.command.BtCmd;
import tech.a2m2.tank.command.BtFrameNew;
import tech.a2m2.tank.http.HTTPAPI;
import tech.a2m2.tank.javabean.WorkingEvent;
import tech.a2m2.tank.resultcmd.BaseCmdResult;
import tech.a2m2.tank.resultcmd.impl.MachineStateCmdResult;
import tech.a2m2.tank.resultcmd.impl.MachineVersionCmdResult;
import tech.a2m2.tank.resultcmd.impl.NoticeResultCmdResult;
import tech.a2m2.tank.resultcmd.impl.ReadCmdResult;
import tech.a2m2.tank.ui.activity.ChangeFixtureActivity;
import tech.a2m2.tank.utils.PropertiesUtil;

/**
 * 指令发送器
 *
 */
public class BtSender {
    private static final String TAG = "Sender";
    private static final int MSG_SEND_CMD = 0;
    private static final int BT_CMD_WAITS = 1000;

    public static int mDebugWaitSeconds = 1;

    /**
     * Command sent for a blocked caller, whose result is matched by mNo; notifyResult sets it back
     * to null.
     */
    private BtCmd mProcessedCmd = null;
    /**
     * State query or notice reply, tracked apart from mProcessedCmd so its acks match by mCheckIId
     * and its replies by mCheckNo.
     */
    private BtCmd mCheckMachineCmd = null;
    private int mNo = -1; // 当前处理指令的操作码
    private int mIId = -1; // 当前处理指令的帧ID
    private int mCheckNo = -1; // 机器状态查询指令的操作码
    private int mCheckIId = -1; // 机器状态查询指令的帧ID

    /**
     * Payload kept between sendCmd and realSendCmd, which only turns it into a command once the
     * state check allows it.
     */
    private byte[] mSendData;

    private boolean isCheckMachine = true;

    private BluetoothLeService mBtService;
    private static BtSender sInstance;
    //机器状态
    private MachineStateCmdResult mCheckResult = null;
    //如果支持多线程,想办法需要改为List或线程安全的
    private ArrayList<BtFrameNew> mPendingFrames = new ArrayList<BtFrameNew>();
    //同步对象
    private Object mSyncObject = new Object();
    /**
     * Value returned to the blocked caller; it is still null when the wait ends by timeout, busy
     * or fault toast, or dialog confirmation.
     */
    private BaseCmdResult mResult = null;
    // Set by notifyResult under mSyncObject so a wake-up sent before the wait is not lost
    private boolean mNotified = false;
    //蓝牙访问上下文
    private Context mContext = TankApp.getApp();
    /**
     * True until the first state reply after a send; it chooses between sending the stored command
     * (or the busy toast) and the later polling path, and notifyResult sets it back to true.
     */
    private boolean firstCheckState = true;


    private static final int MSG_SEND_HEART_CMD = 1;
    private static final int MSG_RECEIVED_FRAME = 2;
    private static final int MSG_READ_RESULT = 3;
    private static final int DELETED_SEND_MSG = 4;
    private static final int CHECK_MACHINE_STATE = 5;
    private static final int NOTICE_CMD_OVER = 6;
    private static final int SHOW_DIALOG = 7;
    private static final int BUSY_SHOW_TIPS = 8;
    private static final int MSG_SEND_CMD_RECICLE = 9;
    private static final int MSG_REMOVE_DELETE = 10;
    private static final int UPDATE_STATE = 11;
    private static final int UPDATE_SEND_AGAIN = 12;
    private static final int FAULT_SHOW_TIPS = 13;


    /**
     * 私有, 初始化
     */
    private BtSender() {
        // The callback is registered only when the app already holds a service at construction
        // time.
        mBtService = TankApp.mBluetoothLeService;
        if (mBtService != null) {
            mBtService.registerListener(mCallback);
        }
    }

    /**
     * 每次调用都创建新的实例
     */
    public static BtSender getInstance(boolean btDisconnect) {
        // Every call builds a new sender that registers its own callback; sInstance only keeps the
        // latest one.
        sInstance = new BtSender();

        return sInstance;
    }

    public Activity activity;
    /**
     * Shows a notice from the machine at most once at a time: the global TankApp.createDialog gate
     * and the dialog field both block a second dialog until a button is pressed.
     */
    private synchronized void createDialog(final NoticeResultCmdResult noticeResultCmd) {
        if (!TankApp.createDialog){
            return;
        }
        if (dialog != null) {
            return;
        }
        // Pending state polls are cancelled so that no new state query is sent while a notice is
        // handled.
        mHandler.removeMessages(CHECK_MACHINE_STATE);
        if (noticeResultCmd==null){
            return;
        }

        // Shown only on the activity that is currently in front according to mShowActivity, so the
        // caller must set the activity field to that screen.
        if (activity == null || activity.isFinishing() || activity != TankApp.getApp().mShowActivity) {
            TankApp.i("wmx", "activity is null or isFinishing");
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(noticeResultCmd.mTitleText);
        builder.setMessage(noticeResultCmd.mWorkingText + noticeResultCmd.mContentText);

        String positiveMsg = null;
        String negativeMsg = null;
        // Type 1 gives one button replying code 1; type 2 gives yes/no replying 6 or 7; any other
        // type returns before the gate is closed, so nothing is shown.
        switch (noticeResultCmd.mType) {
            case 1:// 确定框
                positiveMsg = mContext.getString(R.string.confirm);
                positiveReturnCode = 1;
                break;

            case 2:// 确定/取消框
                positiveMsg = mContext.getString(R.string.yes);
                positiveReturnCode = 6;
                negativeMsg = mContext.getString(R.string.no);
                negativeReturnCode = 7;
                break;

            default:
                return;
        }


        TankApp.d("接收到弹框");

        if (positiveMsg != null) {
            builder.setPositiveButton(positiveMsg, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    TankApp.createDialog = true;
                    // mResult is cleared before notifyResult, so the blocked caller receives null;
                    // the service data is then cleared, the notice is answered with its number,
                    // and a WorkingEvent with end 1 and result 4 is posted.
                    mResult = null;
                    notifyResult();
                    mBtService.disConnectedClearAllData();
                    localCheckCmd(BtCmd.getNoticeHeart(positiveReturnCode, noticeResultCmd.mNo));
                    BtSender.this.dialog = null;
                    WorkingEvent workingEvent = new WorkingEvent();
                    workingEvent.setWORK_END(1);
                    workingEvent.setWorkResult(4);
                    EventBus.getDefault().post(workingEvent);
                }
            });
        }

        if (negativeMsg != null) {
            builder.setNegativeButton(negativeMsg, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    //点击了取消
                    TankApp.createDialog = true;
                    // Declining only answers the notice; it neither wakes a waiting caller nor
                    // clears service data.
                    localCheckCmd(BtCmd.getNoticeHeart(negativeReturnCode, noticeResultCmd.mNo));
                    BtSender.this.dialog = null;
                }
            });
        }


        builder.setCancelable(false);
        // Closing the gate here means later notices are dropped until a button handler reopens it.
        TankApp.createDialog = false;
        dialog = builder.create();
        dialog.show();
    }

    private NoticeResultCmdResult noticeResultCmd;
    private AlertDialog dialog;
    private int positiveReturnCode = 0;
    private int negativeReturnCode = 0;
    private int neutralReturnCode = 0;

    private boolean isFirstDialog = true;

    //发送并等待结果
    public BaseCmdResult sendHeartCmd(BtCmd btcmd) {
        return sendHeartCmd(btcmd, true);
    }

    //tag  发送命令
    public BaseCmdResult sendHeartCmd(BtCmd btcmd, boolean isNeedReturn) {
        if (isNeedReturn) {
            mResult = null;
        }
        mProcessedCmd = btcmd;
        mIId = btcmd.mFrames.get(0).mIid;
        mNo = btcmd.getOperateNo();
        isCheckMachine = true;
        synchronized (mPendingFrames) {
            mPendingFrames.clear();
            mPendingFrames.addAll(mProcessedCmd.getAllFrames());
        }
        TankApp.v(TAG, "---->start write heart");
        // Reset before posting the send, so a reply that arrives quickly can only set the flag
        // after the reset and cannot be lost.
        synchronized (mSyncObject) {
            mNotified = false;
        }
        mHandler.sendEmptyMessage(MSG_SEND_CMD);

        TankApp.d("开始发送--》");

        // Without isNeedReturn the method returns at once with whatever mResult currently holds.
        if (isNeedReturn) {
            synchronized (mSyncObject) {
                try {
                    while (!mNotified) {
                        mSyncObject.wait();
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        }
        TankApp.d("接收发送--》");

        return mResult;
    }

    /**
     * Replaces the pending frames with this command without blocking and without touching mNo, so
     * its reply goes through the mCheckNo branch of onCmdReceived.
     */
    public void localCheckCmd(BtCmd btcmd) {
        mCheckMachineCmd = btcmd;
        mCheckIId = btcmd.mFrames.get(0).mIid;
        mCheckNo = btcmd.getOperateNo();
        synchronized (mPendingFrames) {
            mPendingFrames.clear();
            mPendingFrames.addAll(mCheckMachineCmd.getAllFrames());
        }
        TankApp.v(TAG, "---->start write heart");
        mHandler.sendEmptyMessage(MSG_SEND_CMD);
    }

    /**
     * Two-step send: a state query goes out first, and a state reply of 0 makes realSendCmd queue
     * the stored data; a reply with code no is then returned. Because frames are written by the
     * main-looper handler, this must be called off the main thread, or the wait would block the
     * very handler that sends the frames.
     */
    public BaseCmdResult sendCmd(int no, byte[] datas) {
        mNo = no;
        mSendData = datas;
        mResult = null;
        synchronized (mSyncObject) {
            mNotified = false;
        }
        localCheckCmd(BtCmd.getBtMachineState());

        synchronized (mSyncObject) {
            try {
                while (!mNotified) {
                    mSyncObject.wait();
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
        return mResult;
    }

    /**
     * Same as sendCmd but skips the machine state query and queues the data directly.
     */
    public BaseCmdResult sendCmdUpdateKey(int no, byte[] datas) {
        mNo = no;
        mSendData = datas;
        mResult = null;
        synchronized (mSyncObject) {
            mNotified = false;
        }
        realSendCmd();

        synchronized (mSyncObject) {
            try {
                while (!mNotified) {
                    mSyncObject.wait();
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
        return mResult;
    }

    private void realSendCmd() {
        // With no stored data nothing is queued, and the caller waits until a timeout or another
        // path wakes it.
        if (mSendData == null) {
            return;
        }
        mProcessedCmd = new BtCmd(mNo, mSendData);
        mIId = mProcessedCmd.mFrames.get(0).mIid;
        synchronized (mPendingFrames) {
            mPendingFrames.clear();
            mPendingFrames.addAll(mProcessedCmd.getAllFrames());
        }
        TankApp.v(TAG, "wmx send mPendingFrames ::" + mPendingFrames.size());
        mHandler.sendEmptyMessage(MSG_SEND_CMD);
    }

    /**
     * Ends the current wait: pending polls and the 20 s NOTICE_CMD_OVER timer are cancelled, one
     * waiter is woken, pending frames are dropped and the state-check cycle restarts.
     */
    public void notifyResult() {
        mHandler.removeMessages(CHECK_MACHINE_STATE);
        mHandler.removeMessages(NOTICE_CMD_OVER);
        synchronized (mSyncObject) {
            try {
                mNotified = true;
                mSyncObject.notify();
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
        synchronized (mPendingFrames) {
            mPendingFrames.clear();
        }
        firstCheckState = true;
        mProcessedCmd = null;
    }

    public void unregisterListener() {
        mBtService.unregisterListener(mCallback);
    }

    /**
     * 接收Callback
     */
    private IBtCallback mCallback = new IBtCallback() {

        // 接收指令结果
        @Override
        public void onCmdReceived(BtCmd cmd) {
            // A result within the 10 s window of MSG_SEND_CMD leads, one second later, to that
            // DELETED_SEND_MSG timeout being cancelled.
            mHandler.sendEmptyMessageDelayed(MSG_REMOVE_DELETE, 1000);
            if (cmd.cmdResult != null) {

                // Checked in order: the awaited code mNo first, then a state reply for the state
                // query, then fixed command codes.
                if (cmd.cmdResult.mCmd != 5 && cmd.cmdResult.mNo == mNo) {
                    TankApp.v(TAG, "wmx onAckReceived is Equas::" + mIId);
                    mResult = cmd.cmdResult;
                    notifyResult();
                } else if (cmd.cmdResult.mCmd != 5 && cmd.cmdResult.mNo == mCheckNo
                        && cmd.cmdResult instanceof MachineStateCmdResult) {
                    TankApp.v(TAG, "wmx checklocal state " + cmd.cmdResult.mNo);
                    mCheckResult = (MachineStateCmdResult) cmd.cmdResult;
                    TankApp.v(TAG, "wmx checklocal state " + mCheckResult.state);
                    // State 0 on the first reply sends the stored command; on later replies it
                    // starts a 20 s timer that releases the caller. State 4 shows a fault toast
                    // and releases the caller after 2 s; other states show a busy toast the first
                    // time, otherwise they poll again after 30 s.
                    if (mCheckResult.state == 0) {
                        if (firstCheckState) {
                            realSendCmd();
                            firstCheckState = false;
                        } else {
                            mHandler.sendEmptyMessageDelayed(NOTICE_CMD_OVER, 20000);
                        }
                    } else if (mCheckResult.state == 4) {
                        mHandler.sendEmptyMessageDelayed(FAULT_SHOW_TIPS, 2000);
                        mHandler.removeMessages(CHECK_MACHINE_STATE);
                        mHandler.sendEmptyMessageDelayed(CHECK_MACHINE_STATE, 30000);
                    } else if (firstCheckState) {
                        firstCheckState = false;
                        mHandler.sendEmptyMessageDelayed(BUSY_SHOW_TIPS, 2000);
                    } else {
                        mHandler.removeMessages(CHECK_MACHINE_STATE);
                        mHandler.sendEmptyMessageDelayed(CHECK_MACHINE_STATE, 30000);
                    }
                } else if (cmd.cmdResult.mCmd == 5) {// 通知结果
                    noticeResultCmd = (NoticeResultCmdResult) cmd.cmdResult;
                    // A notice of type 0 is ignored and returns before
                    // judgeFrameSendSuccessAndResend runs.
                    if (noticeResultCmd.mType == 0) {
                        return;
                    }

                    // Only the first notice for this sender is delayed by one second; later ones
                    // are shown at once.
                    if (isFirstDialog) {
                        mHandler.sendEmptyMessageDelayed(SHOW_DIALOG, 1000);
                        isFirstDialog = false;
                    } else {
                        mHandler.sendEmptyMessage(SHOW_DIALOG);
                    }
                } else if (cmd.cmdResult.mCmd == 0x72) {
                    ReadCmdResult readCmdResult = (ReadCmdResult) cmd.cmdResult;
                    // retuInt 1 stores fixture 0, 2 stores fixture 1, 3 opens
                    // ChangeFixtureActivity with type 1; other values change nothing.
                    if (readCmdResult.retuInt == 1) {
                        TankApp.getSP().save("fixture", 0);
                    } else if (readCmdResult.retuInt == 2) {
                        TankApp.getSP().save("fixture", 1);
                    } else if (readCmdResult.retuInt == 3) {
                        Intent intent = new Intent(TankApp.getApp().mShowActivity, ChangeFixtureActivity.class);
                        intent.putExtra("type", 1);
                        TankApp.getApp().mShowActivity.startActivity(intent);
                    }
                } else if (cmd.cmdResult.mCmd == 0x07) {
                    MachineVersionCmdResult machineVersionCmdResult = (MachineVersionCmdResult) cmd.cmdResult;
                    TankApp.getSP().save("MachineSN", machineVersionCmdResult.mVerSN + "");

                    PropertiesUtil.getInstance().setValue("MachineVersion", machineVersionCmdResult.toString());
                    TankApp.rxDestroy(HTTPAPI.update(null, null, null, machineVersionCmdResult.mVersion + "", machineVersionCmdResult.mVerPCB + "", machineVersionCmdResult.mVerJG + "")).subscribe(model -> {

                    }, e -> e.printStackTrace());
                } else if (cmd.cmdResult.mCmd == 0x7d) {
                    // These codes complete the wait whatever the current mNo is.
                    mResult = cmd.cmdResult;
                    notifyResult();
                }else if (cmd.cmdResult.mCmd == 0x9F || cmd.cmdResult.mCmd == 0x8A || cmd.cmdResult.mCmd == 0x8B || cmd.cmdResult.mCmd == 0x8C
                    || cmd.cmdResult.mCmd == 0x8D || cmd.cmdResult.mCmd == 0x33 || cmd.cmdResult.mCmd == 0x34 || cmd.cmdResult.mCmd == 0x35 || cmd.cmdResult.mCmd == 0x99
                        || cmd.cmdResult.mCmd == 0x51 || cmd.cmdResult.mCmd == 0x22 || cmd.cmdResult.mCmd == 0x2A || cmd.cmdResult.mCmd == 0x7C) {
                   mResult = cmd.cmdResult;
                   notifyResult();
               }else if (cmd.cmdResult.mCmd == 0x16){
                    // Code 0x16 aborts the send: pending frames are dropped, resending stops and
                    // DELETED_SEND_MSG wakes the caller.
                    mPendingFrames.clear();
                    mHandler.removeMessages(MSG_SEND_CMD_RECICLE);
                    mHandler.sendEmptyMessage(DELETED_SEND_MSG);
                }
                // Runs after every non-null result that did not return early, and decides between
                // resending and stopping.
                judgeFrameSendSuccessAndResend();
            }
        }

        @Override
        public void onConnStateChanged(int state) {
            if (mBtService.getConnectionState() == state) {//删除掉
                TankApp.e("tag", "REMOVE DELETED_SEND_MSG CHANGE");
                mHandler.sendEmptyMessage(DELETED_SEND_MSG);
            } else if (mBtService.getConnectionState() == state) {
                isCheckMachine = true;
            }
        }

        @Override
        public void onFrameReceived(final byte[] datas) {

        }

        // 成功接收
        @Override
        public void onAckReceived(BtAckFrame ack) {
            // An ack may belong to either the main command or the check command; matching frames
            // are removed by their sequence number.
            if (mIId == ack.mIid || mCheckIId == ack.mIid) {
                TankApp.v(TAG, "wmx onAckReceived is Equas::" + mIId);
                // 移除对应帧发送记录
                synchronized (mPendingFrames) {
                    if (!mPendingFrames.isEmpty()) {
                        for (int i = 0; i < mPendingFrames.size(); i++) {
                            if (mPendingFrames.get(i).mFrameSeq == ack.mNo) {
                                mPendingFrames.remove(i);
                                TankApp.d("数据帧删除成功");
                            }
                        }
                    }
                }
            }
        }
    };

    //发送指令
    private void sendCmd() {
        // Writes the whole pending list under its lock with a 10 ms pause before each frame, so
        // three frames hold the lock for about 30 ms and acks wait for it; this runs on the main
        // thread.
        synchronized (mPendingFrames) {
            for (BtFrameNew bfn : mPendingFrames) {
                byte[] data = bfn.getFrame();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                TankApp.v(TAG, "wmx 发送信息::" + BtFrameNew.toContentString(bfn));
                TankApp.v(TAG, "wmx 发送数据::" + Arrays.toString(data));
                mBtService.writeCharacteristic(data);
            }
        }
    }

    /**
     * Formats each byte as two lowercase hex digits with a 0x prefix and a trailing comma, e.g.
     * {10, -1} gives "0x0a,0xff,".
     */
    public String bytes2hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        String tmp = null;
        for (byte b : bytes) {
            // 将每个字节与0xFF进行与运算，再借助于Integer转化成16进制
            tmp = Integer.toHexString(0xFF & b);
            if (tmp.length() == 1) {// 每个字节8位，转为16进制，不一定会返回2位，所以做一个判断。
                tmp = "0" + tmp;
            }
            sb.append("0x" + tmp + ",");
        }
        return sb.toString();
    }

    //当有多帧时，采取循环发送
    private void recicleSendCmd() {
        // Leftover frames are rewritten every 200 ms until acks empty the list.
        mHandler.sendEmptyMessageDelayed(MSG_SEND_CMD_RECICLE, 200);
    }


    //判断是否发送完毕，完毕后直接移除handler
    private void judgeFrameSendSuccessAndResend() {
        // While frames are unacknowledged the resend is scheduled again; once none are left, all
        // send messages are removed and the timeout is cancelled a second later.
        synchronized (mPendingFrames) {
            TankApp.v(TAG, "wmx mPendingFrames size ::" + mPendingFrames.size());
            if (mPendingFrames.size() > 0) {
                recicleSendCmd();
            } else {
                TankApp.e("tag", "REMOVE DELETED_SEND_MSG 1");
                mHandler.removeMessages(MSG_SEND_CMD);
                mHandler.sendEmptyMessageDelayed(MSG_REMOVE_DELETE, 1000);
                mHandler.removeMessages(MSG_SEND_CMD_RECICLE);
                if (!isCheckMachine) {
                    mHandler.sendEmptyMessageDelayed(CHECK_MACHINE_STATE, 30000);
                }
            }
            return;
        }
    }

    /**
     * Bound to the main looper, so frame writes, timeouts, polls, toasts and dialogs all run one
     * at a time on the UI thread.
     */
    private Handler mHandler = new Handler(TankApp.getApp().getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEND_CMD_RECICLE:
                    sendCmd();
                    break;
                case MSG_SEND_CMD:    // 发送待发数据帧
                    TankApp.e("tag", "MSG_SEND_CMD ");
                    sendCmd();
                    // A 10 s DELETED_SEND_MSG timeout is set here; if no result cancels it, the
                    // caller is woken with the current mResult.
                    mHandler.sendEmptyMessageDelayed(DELETED_SEND_MSG, 10000);
                    break;
                case DELETED_SEND_MSG:
                    // Timeout or abort path: wakes the caller, then removes every queued send and
                    // further timeout messages.
                    notifyResult();
                    TankApp.e("tag", "DELETED_SEND_MSG ");
                    mHandler.removeMessages(MSG_SEND_CMD_RECICLE);
                    mHandler.removeMessages(MSG_SEND_CMD);
                    mHandler.removeMessages(DELETED_SEND_MSG);
                    break;
                case MSG_REMOVE_DELETE:
                    TankApp.e("tag", "REMOVE MSG_SEND_CMD ");
                    mHandler.removeMessages(DELETED_SEND_MSG);
                    break;
                case CHECK_MACHINE_STATE:
                    localCheckCmd(BtCmd.getBtMachineState());
                    break;
                case NOTICE_CMD_OVER:
                    // Fires 20 s after a later idle state reply and wakes the caller with the
                    // current mResult.
                    Toast.makeText(mContext, "不是第一次请求", Toast.LENGTH_SHORT).show();
                    notifyResult();
                    break;
                case SHOW_DIALOG:
                    TankApp.v(TAG, "wmx showDialog");
                    createDialog(noticeResultCmd);
                    break;
                case BUSY_SHOW_TIPS:
                    // Busy and fault toasts both end the wait, leaving mResult null unless it was
                    // already set.
                    Toast.makeText(mContext, R.string.is_busy, Toast.LENGTH_LONG).show();
                    notifyResult();
                    break;
                case FAULT_SHOW_TIPS:
                    Toast.makeText(mContext, R.string.is_fault, Toast.LENGTH_LONG).show();
                    notifyResult();
                    break;
            }
        }
    };

}
