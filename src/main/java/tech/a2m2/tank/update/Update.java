/*
 * Runs firmware upgrades of a Bluetooth-connected machine through three entry points that share
 * one progress dialog, one handler and one Bluetooth callback. startUpdate reads a JSON package
 * and runs MyUpDateAT, which blocks on upDataObject between stages until upDateAckPass notifies
 * it. startLCD splits a raw file into 116-byte chunks that UpdateTask sends through send.
 * startYmodem streams a file with the YModem library, and mCallback feeds the machine's replies
 * back to it. Results reach mHandler as message 1111, with arg1 1 for success and 2 for failure. A
 * single lazily built instance registers mCallback on the shared Bluetooth service.
 */
package tech.a2m2.tank.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.widget.Toast;

import com.bw.yml.YModem;
import com.bw.yml.YModemListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tech.a2m2.tank.R;
import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.bluetooth.BluetoothLeService;
import tech.a2m2.tank.bluetooth.BtSender;
import tech.a2m2.tank.bluetooth.IBtCallback;
import tech.a2m2.tank.btcmd.impl.MachineReadCmd;
import tech.a2m2.tank.btcmd.impl.ReadMachineCmd;
import tech.a2m2.tank.command.BtAckFrame;
import tech.a2m2.tank.command.BtCmd;
import tech.a2m2.tank.command.BtFrameNew;
import tech.a2m2.tank.command.CCRC32;
import tech.a2m2.tank.resultcmd.BaseCmdResult;
import tech.a2m2.tank.resultcmd.impl.UpdateCmdResult;
import tech.a2m2.tank.utils.PropertiesUtil;
import tech.a2m2.tank.view.DialogViews;

public class Update {

    private static final String TAG = "UPDATE";
    /**
     * Assigned by each entry point before sending. UpdateTask also reads it directly through
     * package access.
     */
    BtSender mBtSend;

    private ProgressDialog mUpDateDialog;


    private static final int BT_CMD_WAITS = 1000;//两条指令之间发送间隔时长


    private static final int UPDATE_STATE = 0;//发送状态帧
    private static final int UPDATE_SEND_AGAIN = 1;//重新发送待发数据
    private static final int UPDATE_ERROR = 3;//检测是否升级成功
    /**
     * Filled by getInstance from the comma-separated "MachineVersion" property. Indexes 1 and 2
     * are compared with "111" and "104" to decide whether the extra prompts are shown.
     */
    public static String[] ver = {"", "", ""};
    private static final int CHECK_MACHINE_VER = 4;//检测升级之后版本

    /**
     * Monitor that MyUpDateAT.getAddress waits on after each stage. Each call to upDateAckPass
     * releases one wait.
     */
    private static final Object upDataObject = new Object();

    private int packageSum;//升级包的总数
    /**
     * Block index currently being sent. sendCmd(ArrayList) uses it to place the progress bar.
     */
    private int LiveI;//一次下载包第几个包
    /**
     * Set in onPreExecute and cleared in onPostExecute or onCancelled. While it is set,
     * startUpdate and startLCD return without doing anything.
     */
    private boolean isUpDateing = false;
    /**
     * Used as the lock in sendCmd(ArrayList), so two batches of frames never interleave.
     */
    private ArrayList<BtFrameNew> mPendingFrames = new ArrayList<BtFrameNew>();


    private BluetoothLeService mBtService;
    private Activity activity;
    private String mUpdatePath;//升级包路径

    /**
     * Frames of the current stage. The handler's resend case and recycle write them, and
     * getmPendingFramesByte exposes the same list.
     */
    ArrayList<byte[]> mPendingFramesByte = new ArrayList<byte[]>();




    /**
     * Clears the service's connection data, then sends a version read (command 113 with the app
     * version code) from a background thread. The reply is not read here.
     */
    private void getVer() {
        TankApp.mBluetoothLeService.disConnectedClearAllData();
        new Thread(() -> {
            MachineReadCmd cmd2 = new MachineReadCmd(113, TankApp.TankAPPVerCode);
            BtCmd request2 = new BtCmd(cmd2.mNo, cmd2.encode());
            mBtSend.sendHeartCmd(request2, false);
        }).start();
    }

    /**
     * TankApp.mBluetoothLeService must already exist when getInstance is first called, because the
     * callback is registered on it here.
     */
    private Update() {
        mBtService = TankApp.mBluetoothLeService;
        mBtService.registerListener(mCallback);
    }

    /**
     * The JVM initialises this holder on the first access to INSTANCE, and class initialisation
     * happens once.
     */
    private static class UpdateInstance {
        private static final Update INSTANCE = new Update();
    }

    /**
     * Reloads ver on every call. An empty property gives [""] (length 1), so the ver.length > 2
     * test in startUpdate fails and the plain dialog is shown.
     */
    public static Update getInstance() {
        ver = PropertiesUtil.getInstance().getValue("MachineVersion",
                "").split(",");
        return UpdateInstance.INSTANCE;
    }

    private DialogViews mDialogViews;
    private AlertDialog dialog;

    /**
     * Builds a confirmation dialog whose OK button starts MyUpDateAT on the file's bytes. When ver
     * reports 111/104, a DialogViews prompt is shown first with codes 1901 and 1801, and the
     * handler's 1801 case then shows this dialog.
     */
    public void startUpdate(Activity content, final String filePath) {
        if (isUpDateing) {
            return;
        }
        activity = content;
        mUpdatePath = filePath;
        mDialogViews = new DialogViews(content);
        dialog = new AlertDialog.Builder(content).setTitle(R.string.upDate_download_succeed).setMessage(content.getString(R.string.machine_upDate_messageTip) + content.getString(R.string.update_2m2)).setPositiveButton(R.string.machine_upDate_ok, (dialog, which) -> {
            mMyUpDateAT = new MyUpDateAT();
            mBtSend = BtSender.getInstance(false);
            try {
                // The buffer is sized from available() and filled by one read call. If opening or
                // reading fails, the exception is printed and no task runs.
                InputStream inputStream = new FileInputStream(new File(filePath));
                int length = inputStream.available();
                byte[] buffer = new byte[length];
                inputStream.read(buffer);
                mMyUpDateAT.execute(buffer);
                dialog.dismiss();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }).setNegativeButton(R.string.machine_upDate_cancel, (dialog, which) -> dialog.dismiss()).create();
        // Overrides the title given to the builder above.
        dialog.setTitle(R.string.machine_upDate_titleTip);
        if (ver.length > 2 && ver[1].equals("111")&&ver[2].equals("104")){
            mDialogViews.showPrompt(mHandler, content.getString(R.string.update_str1), "", "", 1901, 1801);
        }else {
            dialog.show();
        }
    }

    /**
     * Same confirmation flow as startUpdate, but the raw bytes go to sendCmd(byte[]). If reading
     * fails, buffer stays zero-length: sendCmd then computes 0 chunks and UpdateTask sends no data
     * frames.
     */
    public void startLCD(Activity content, final String filePath) {
        if (isUpDateing) {
            return;
        }
        activity = content;
        mUpdatePath = filePath;
        mDialogViews = new DialogViews(content);
        dialog = new AlertDialog.Builder(content).setTitle(R.string.machine_upDate_titleTip).setMessage(content.getString(R.string.machine_upDate_messageTip)).setPositiveButton(R.string.machine_upDate_ok, (dialog, which) -> {
            byte[] buffer = new byte[0];
            try {
                InputStream inputStream = new FileInputStream(new File(filePath));
                int length = inputStream.available();
                buffer = new byte[length];
                inputStream.read(buffer);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            sendCmd(buffer);
            dialog.dismiss();
        }).setNegativeButton(R.string.machine_upDate_cancel, (dialog, which) -> dialog.dismiss()).create();
        dialog.show();
    }

    private int dataLength = 116;//升级正式数据的byte长度

    /**
     * Works out the chunk count as a ceiling division, shows a horizontal progress dialog on the
     * UI thread, and hands the work to UpdateTask on its own thread.
     */
    private void sendCmd(byte[] data) {
        activity.runOnUiThread(() -> {
            // Example: 300 bytes gives 300 / 116 = 2, and 232 ≠ 300 raises it to 3 chunks. The
            // progress maximum is then 348.
            int commandNumber = data.length / dataLength;//数据取整写入次数
            if (dataLength * commandNumber != data.length) {
                commandNumber++;
            }
            mBtSend = BtSender.getInstance(false);
            if (mUpDateDialog != null) {
                mUpDateDialog.dismiss();
            }
            mUpDateDialog = new ProgressDialog(activity);
            mUpDateDialog.setCancelable(false);
            mUpDateDialog.setMessage(activity.getString(R.string.machine_updating));
            mUpDateDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mUpDateDialog.setMax(dataLength * commandNumber);
            mUpDateDialog.show();
            UpdateTask update = new UpdateTask(this, data, commandNumber);
            new Thread(update).start();//创建一个独立的线程，将我们的任务对象作为一个参数传递给Thread的构造函数
        });
    }

    /**
     * Sends each chunk and waits for its reply before the next one. A reply of 2 advances
     * progress, 5 posts the failure message, and anything else (or no UpdateCmdResult) ends the
     * loop.
     */
    final void send(List<byte[]> body, int number) {
        //下载包指令
        for (int i = 0; i < body.size(); i++) {
            // Each frame is 9 header bytes plus the chunk. Byte 0 comes from CCRC32.int2Bytes(125,
            // 1), bytes 1–4 hold the chunk index and bytes 5–8 the total count, both little-endian
            // via getInt.
            byte[] byte2 = new byte[4 + 4 + 1 + body.get(i).length];
            System.arraycopy(CCRC32.int2Bytes(125, 1), 0, byte2, 0, 1);
            System.arraycopy(getInt(i), 0, byte2, 1, 4);
            System.arraycopy(getInt(number), 0, byte2, 5, 4);
            System.arraycopy(body.get(i), 0, byte2, 9, body.get(i).length);
            BtCmd request2 = new BtCmd(TankApp.getOrderNo(), byte2);
            BaseCmdResult request = mBtSend.sendHeartCmd(request2, true);
            UpdateCmdResult mResult = null;
            if (request instanceof UpdateCmdResult) {
                mResult = (UpdateCmdResult) request;
            }
            if (mResult == null) {
                break;
            }
            if (mResult.mCmd == 125 && mResult.retuInt == 2) {
                mUpDateDialog.setProgress(dataLength * (i + 1));
            } else if (mResult.mCmd == 125 && mResult.retuInt == 5) {
                Message msg = new Message();
                msg.what = 1111;
                msg.arg1 = 2;
                mHandler.sendMessageDelayed(msg, 1000);
                break;
            } else {
                break;
            }
        }
    }

    /**
     * Needs count to equal ceil(data0.length / 116), as computed in sendCmd(byte[]). Every chunk
     * is 116 bytes long.
     */
    final List<byte[]> getByte(byte[] data0, int count) {
        List<byte[]> byteList = new ArrayList<byte[]>();
        for (int i = 0; i < count; i++) {
            byte[] byte0 = new byte[dataLength];
            // The last chunk copies what remains and pads the rest with 0xFF. For 300 bytes, chunk
            // 2 copies 68 bytes and fills indexes 68–115. For exactly 232 bytes, the fill loop
            // does not run.
            if (i == count - 1) {
                System.arraycopy(data0, i * dataLength, byte0, 0, data0.length - i * dataLength);
                for (int j = data0.length - dataLength * i; j < byte0.length; j++) {
                    byte0[j] = (byte) 0xFF;
                }
                byteList.add(byte0);
            } else {
                System.arraycopy(data0, i * dataLength, byte0, 0, byte0.length);
                byteList.add(byte0);
            }

        }
        return byteList;
    }

    /**
     * Writes each byte as two lowercase hex digits with a "0x" prefix and a trailing comma. For
     * example, {10, -1} gives "0x0a,0xff,".
     */
    public String bytes2hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        String tmp = null;
        for (byte aByte : bytes) {
            // 将每个字符与0xFF进行与运算，然后转化为10进制，然后借助于Integer再转化为16进制
            tmp = Integer.toHexString(0xFF & aByte);
            if (tmp.length() == 1) {// 每个字节8为，转为16进制标志，2个16进制位
                tmp = "0" + tmp;
            }
            sb.append("0x" + tmp + ",");
        }

        return sb.toString();

    }

    /**
     * Reads b[0..3] little-endian, with b[0] as the lowest byte, so {0,1,0,0} gives 256. The array
     * must hold at least four bytes.
     */
    public static int toInt(byte[] b) {
        int a = 0;
        for (int i = 0; i < 4; i++) {
            a += b[i] << (i * 8);
        }
        return a;
    }

    /**
     * Counts consecutive 0x43 frames while type is 0.
     */
    private int i;
    /**
     * Set at the start of each YModem run. The first of onSuccess, onFailed or a 0x45 frame clears
     * it, so the other two post nothing afterwards.
     */
    private boolean errortype;

    /**
     * Resets the YModem state machine (type 0, i = 1), builds the sender and shows the progress
     * dialog. A background thread then sends command 122, waits 5 s, sends command 25, waits 1 s,
     * and starts the transfer.
     */
    public void startYmodem(Activity content, final String filePath) {
        activity = content;
        mUpdatePath = filePath;
        mDialogViews = new DialogViews(content);
        errortype = true;
        type = 0;
        i = 1;
        if (mUpDateDialog != null) {
            mUpDateDialog.dismiss();
        }
        yModem = new YModem.Builder().with(content).filePath(filePath).fileName("stm.bin").sendSize(1024).callback(new YModemListener() {
            @Override
            public void onDataReady(byte[] package_data) {
                // Writes a packet only when sendData is set, then clears it. This allows one
                // packet per machine reply, because mCallback raises sendData again each time it
                // passes a reply to yModem.
                if (sendData) {
                    mBtService.writeCharacteristic(package_data);
                    sendData = false;
                }
            }

            @Override
            public void onProgress(int progress, int size) {
                // Reaching the file size switches to type 3, where the next 0x43 frame is answered
                // with a single 0x06 byte.
                if (progress >= size) {
                    type = 3;
                }
                mUpDateDialog.setProgress(progress);
            }

            @Override
            public void onSuccess() {
                // Success shows its result 5 s later. The version check is queued after 1 s.
                if (errortype) {
                    errortype = false;
                    Message msg = new Message();
                    msg.what = 1111;
                    msg.arg1 = 1;
                    mHandler.sendMessageDelayed(msg, 5000);
                    mHandler.sendEmptyMessageDelayed(CHECK_MACHINE_VER, 1000);
                }
            }

            @Override
            public void onFailed(String title) {
                // Failure shows the retry prompt through handler case 1111, arg1 2.
                if (errortype) {
                    errortype = false;
                    Message msg = new Message();
                    msg.what = 1111;
                    msg.arg1 = 2;
                    mHandler.sendMessageDelayed(msg, 1000);

                }
            }
        }).build();
        mBtSend = BtSender.getInstance(false);
        activity.runOnUiThread(() -> {
            mUpDateDialog = new ProgressDialog(content);
            mUpDateDialog.setCancelable(false);
            mUpDateDialog.setMessage(content.getString(R.string.machine_updating));
            mUpDateDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mUpDateDialog.show();
        });
        new Thread(() -> {
            ReadMachineCmd cmd = new ReadMachineCmd(122);
            BtCmd request2 = new BtCmd(cmd.mNo, cmd.encode());
            mBtSend.sendHeartCmd(request2, false);
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ReadMachineCmd cmd1 = new ReadMachineCmd(25);
            BtCmd request3 = new BtCmd(cmd1.mNo, cmd1.encode());
            mBtSend.sendHeartCmd(request3, false);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // sendData is raised after start, which lets the next packet the library offers be
            // written. The progress maximum is the file's byte size.
            yModem.start();
            sendData = true;
            mUpDateDialog.setMax(yModem.getFileByyeSize());
        }).start();
    }

    private boolean sendData = false;
    private int type;
    private YModem yModem;

    private IBtCallback mCallback = new IBtCallback() {

        @Override
        public void onFrameReceived(byte[] buff) {
            // While errortype is set, a frame starting with 0x45 reports failure once. Other
            // frames step the state machine held in type.
            if (errortype && buff[0] == 0x45) {
                errortype = false;
                Message msg = new Message();
                msg.what = 1111;
                msg.arg1 = 2;
                mHandler.sendMessageDelayed(msg, 1000);
            } else {
                switch (type) {
                    case 0:
                        // Type 0 needs five consecutive 0x43 frames. i runs 1→5 over the first
                        // four, and the fifth is passed to yModem and moves to type 1. Any other
                        // byte resets the count and blocks sending.
                        if (buff[0] == 0x43) {
                            if (i >= 5) {
                                yModem.onReceiveData(buff);
                                sendData = true;
                                type = 1;
                            }
                            i++;
                        } else {
                            i = 1;
                            sendData = false;
                        }
                        break;
                    case 1:
                        // Type 1 answers a 0x44 frame with the two bytes {0x06, 0x43} and moves to
                        // type 2.
                        if (buff[0] == 0x44) {
                            byte[] mbyte2 = new byte[2];
                            mbyte2[0] = 0x06;
                            mbyte2[1] = 0x43;
                            yModem.onReceiveData(mbyte2);
                            sendData = true;
                            type = 2;
                        }
                        break;
                    case 2:
                        // Type 2 answers every 0x44 frame with {0x06} until onProgress switches to
                        // type 3.
                        if (buff[0] == 0x44) {
                            byte[] mbyte = new byte[1];
                            mbyte[0] = 0x06;
                            yModem.onReceiveData(mbyte);
                            sendData = true;
                        }
                        break;
                    case 3:
                        if (buff[0] == 0x43) {
                            byte[] mbyte = new byte[1];
                            mbyte[0] = 0x06;
                            yModem.onReceiveData(mbyte);
                            sendData = true;
                        }
                        break;
                }

            }
        }

        @Override
        public void onCmdReceived(BtCmd cmd) {
            // Command 125 results are cast to UpdateCmdResult. A result of 5 posts the failure
            // message after 1 s.
            if (cmd.cmdResult.mCmd == 125) {
                UpdateCmdResult mResult = (UpdateCmdResult) cmd.cmdResult;
                TankApp.d("TestData5", mResult.retuInt + "");
                if (mResult.retuInt == 5) {
                    Message msg = new Message();
                    msg.what = 1111;
                    msg.arg1 = 2;
                    mHandler.sendMessageDelayed(msg, 1000);
                }
            }
        }

        @Override
        public void onAckReceived(BtAckFrame ack) {

        }

        @Override
        public void onConnStateChanged(int state) {

        }

    };

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1111:
                    mUpDateDialog.dismiss();
                    switch (msg.arg1) {
                        case 0:
                            break;
                        // On success: read the version, clear app state, show a toast, then send
                        // command 114 from a new thread.
                        case 1:
                            getVer();
                            TankApp.clearAll();
                            Toast.makeText(activity, R.string.machine_update_succeed, Toast.LENGTH_SHORT).show();
                            new Thread(() -> {
                                ReadMachineCmd cmd = new ReadMachineCmd(114);
                                BtCmd request2 = new BtCmd(cmd.mNo, cmd.encode());
                                BtSender.getInstance(false).sendHeartCmd(request2, false);
                            }).start();
                            break;
                        case 2:
                            mDialogViews.showPrompt(mHandler, activity.getString(R.string.update_str2), "", "", 111, 113);
                            break;
                    }
                    break;
                // Resends the current stage's frames. getAddress posts this to push the erase
                // frame.
                case 1:
                    if (!mPendingFramesByte.isEmpty()) {
                        sendCmd(mPendingFramesByte);
                    }
                    break;
                // Reached from the prompt raised in startUpdate, and shows the confirmation dialog
                // that startUpdate built.
                case 1801:
                    if (dialog != null) {
                        dialog.show();
                    }
                    break;
                // Posted 2 s after MyUpDateAT ends. A progress dialog that is still open by then
                // is closed with the update tip toast.
                case UPDATE_ERROR:
                    if (mUpDateDialog.isShowing()) {
                        mUpDateDialog.dismiss();
                        Toast.makeText(activity, activity.getString(R.string.Setting_bottom_tip_update),
                                Toast.LENGTH_LONG).show();
                    }
                    break;
                // Builds a 125-byte frame starting 0xC0, 16, with the rest zero. It appends 0xBB
                // to the CRC8CCIIT result, writes it, and repeats every 3 s while Bluetooth stays
                // enabled and connected. getAddress removes it after the erase stage.
                case 0:
                    byte[] dataToSend = new byte[125];
                    dataToSend[0] = (byte) 0xC0;
                    dataToSend[1] = 16;
                    CRC8CCIIT crc8CCIIT = new CRC8CCIIT(dataToSend);
                    byte[] byte1 = new byte[crc8CCIIT.getResult().length + 1];
                    System.arraycopy(crc8CCIIT.getResult(), 0, byte1, 0, crc8CCIIT.getResult().length);
                    byte1[crc8CCIIT.getResult().length] = (byte) 0xBB;
                    mBtService.writeCharacteristic(byte1);
                    if (!mBtService.isEnable() || mBtService.isDisconnected()) {
                        mUpDateDialog.dismiss();
                    } else {
                        mHandler.sendEmptyMessageDelayed(UPDATE_STATE, 3000);
                    }
                    break;
                // getVer does not change ver, so this compares the values last loaded by
                // getInstance.
                case CHECK_MACHINE_VER:
                    getVer();
                    if (ver[1].equals("111")&&ver[2].equals("104")){
                        mDialogViews.showPrompt(mHandler, activity.getString(R.string.update_str3), "", "", 111, 113);
                    }
                    break;
            }

        }

    };

    @SuppressWarnings("deprecation")
    private MyUpDateAT mMyUpDateAT;

    @SuppressWarnings("deprecation")
    private class MyUpDateAT extends AsyncTask<byte[], Integer, Void> {
        private int mUpDateLen;
        private boolean isTrue;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mUpDateDialog = new ProgressDialog(activity);
            mUpDateDialog.setCancelable(false);
            mUpDateDialog.setMessage(activity.getString(R.string.machine_upDate_prepare));
            isTrue = true;
            isUpDateing = true;
            mUpDateDialog.show();
        }

        @Override
        protected Void doInBackground(byte[]... params) {
            // Any first version field other than "0" sends command 112 first. An empty property
            // gives "", which also sends it.
            if (PropertiesUtil.getInstance().getValue("MachineVersion",
                    "").split(",")[0].equals(
                    "0")) {//版本号不为0时，发送擦除APP程序的指令
            } else {
                ReadMachineCmd cmd2 = new ReadMachineCmd(112);
                BtCmd request2 = new BtCmd(cmd2.mNo, cmd2.encode());
                mBtSend.sendHeartCmd(request2, false);
                TankApp.d("升级进程-发送aap程序擦除");
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            //===开启解析=====================================================================
            getAddress(params[0]);
            TankApp.d("进程结束 升级完成");
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Value 0 swaps in a horizontal dialog whose maximum is the payload size plus 1200,
            // matching the offset in sendCmd(ArrayList). Value -1 reports a download failure.
            // Other values change nothing.
            if (values[0] == 0) {
                activity.runOnUiThread(() -> {
                    if (mUpDateDialog != null) {
                        mUpDateDialog.dismiss();
                        mUpDateDialog = null;
                    }
                    mUpDateDialog = new ProgressDialog(activity);
                    mUpDateDialog.setCancelable(false);
                    mUpDateDialog.setMessage(activity.getString(R.string.machine_updating));
                    mUpDateDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    mUpDateDialog.setMax(mUpDateLen + 1200);
                    mUpDateDialog.show();
                });
                // Watchdog: roughly every 10 ms it bumps state. Once the count reaches 2000 (about
                // 20 s), it closes the dialog, shows a toast and cancels the task. getAddress
                // clears isTrue after the erase stage to stop it.
                final int[] state = {0};
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        while (isTrue) {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            state[0] = state[0] + 1;
                            activity.runOnUiThread(() -> {
                                if (state[0] >= 2000) {
                                    isTrue = false;
                                    mUpDateDialog.dismiss();
                                    Toast.makeText(activity, "升级失败，请重新连接蓝牙重新升级", Toast.LENGTH_LONG).show();
                                    cancel(true);
                                }
                            });
                        }
                    }

                }.start();
            } else if (values[0] == -1) {
                activity.runOnUiThread(() -> {
                    mUpDateDialog.dismiss();
                    Toast.makeText(activity, "下载文件失败，请稍后重试", Toast.LENGTH_LONG).show();
                });

            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The completion check is deferred to UPDATE_ERROR.
            isUpDateing = false;
            mHandler.sendEmptyMessageDelayed(UPDATE_ERROR, 2000);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            isUpDateing = false;
        }

        /**
         * Three stages, each ended by upDateAckPass: sending the erase frame, polling with
         * UPDATE_STATE, then sending every bin block. The JSON needs "ran-base64" and
         * "bin-base64".
         */
        private void getAddress(byte[] data) {
            String jsonData = new String(data);
            byte[] mPackageData0 = null;
            byte[] mPackageData1 = null;

            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                mPackageData0 = Base64.decode(jsonObject.getString("ran-base64"), Base64.DEFAULT);
                mPackageData1 = Base64.decode(jsonObject.getString("bin-base64"), Base64.DEFAULT);
                // The 4 bytes are taken off so the progress maximum matches the payload size. If
                // the JSON fails to parse, the update stops here.
                mUpDateLen = mPackageData1.length - 4;
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            DataProcessor processor = new DataProcessor();
            // 构造擦除指令帧
            byte[] extra = new byte[125];
            // The ran data is copied from offset 2, so it must fit in 123 bytes. The CRC8CCIIT
            // result goes into a 127-byte buffer that ends in 0xFF.
            extra[0] = (byte) 0xC0;
            extra[1] = 18;
            System.arraycopy(mPackageData0, 0, extra, 2, mPackageData0.length);
            CRC8CCIIT crc8CCIIT = new CRC8CCIIT(extra);

            byte[] buffer = new byte[127];
            System.arraycopy(crc8CCIIT.getResult(), 0, buffer, 0, crc8CCIIT.getResult().length);
            buffer[126] = (byte) 0xFF;
            mPendingFramesByte.clear();
            mPendingFramesByte.add(buffer);
            mHandler.sendEmptyMessage(UPDATE_SEND_AGAIN);
            onProgressUpdate(0);//====升级bin文件和映射文件================================================================================
            // A notify issued before this wait begins is lost, and the thread then waits until the
            // next one.
            synchronized (upDataObject) {
                try {
                    TankApp.d("升级进程-发送擦除");
                    upDataObject.wait();//等待接收完成展开下面几条命令
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
            TankApp.d("升级进程-发送擦除成功");
            if (isCancelled()) {
                return;
            }
            mHandler.sendEmptyMessage(UPDATE_STATE);
            synchronized (upDataObject) {
                try {
                    TankApp.d("升级进程-等待擦除");
                    upDataObject.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (isCancelled()) {
                return;
            }

            TankApp.d("升级进程-擦除成功");
            // Stops the watchdog, and removing UPDATE_STATE ends the polling loop.
            isTrue = false;
            mHandler.removeMessages(UPDATE_STATE);
            // 计算包的数量
            packageSum = (int) (mPackageData1.length / 7932);//bin 的单包长度
            if (packageSum * 7932.0 != mPackageData1.length) {
                packageSum = packageSum + 1;
            }
            try {
                Thread.sleep(1600);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            int startAddress = 0;//bin文件的类似偏移地址的概念，以7932为单位累加，地址从0开始
            for (int i = 0; i < packageSum; i++) {//逐包发送
                LiveI = i;//定位下载的那个大包了

                // Header layout: byte 0 is 0, byte 1 is 1, and bytes 2–3 hold the address high
                // then low, with data starting at offset 4.
                byte bys[] = new byte[7936];
                if (i == packageSum - 1) {//最后一包只复制剩余的数据
                    bys = new byte[mPackageData1.length - 7932 * i + 4];
                    System.arraycopy(mPackageData1, i * 7932, bys, 4,
                            mPackageData1.length - 7932 * i);
                } else {
                    System.arraycopy(mPackageData1, i * 7932, bys, 4, 7932);
                }

                // Block 1's address 7932 gives bytes 2–3 = 30 and 252, since 30 × 256 + 252 =
                // 7932.
                if (startAddress <= 255) {

                    bys[3] = (byte) startAddress;//地址低八位
                } else {

                    bys[2] = (byte) (startAddress / 256);//地址高八位
                    bys[3] = (byte) startAddress;//地址低八位
                }
                startAddress = startAddress + 7932;//下一包地址
                bys[1] = 1;
                onProgressUpdate(i + 1);
                //读取大包ＢＩＮ文件，此包一次传输
                TankApp.d("升级进程-发送升级包成功：" + i);
                // The frames DataProcessor.Writes returns are sent here on the worker thread, and
                // the loop waits for the ack before the next block.
                mPendingFramesByte.clear();
                mPendingFramesByte.addAll(processor.Writes(bys));
                sendCmd(mPendingFramesByte);

                synchronized (upDataObject) {
                    try {
                        TankApp.d("升级进程-发送升级包成功：" + i);
                        upDataObject.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (isCancelled()) {
                    return;
                }
            }
        }
    }

    /**
     * Pauses 50 ms before each frame. On a disconnect it stops and offers a dialog whose retry
     * calls startUpdate with the same path.
     */
    private void sendCmd(ArrayList<byte[]> b) {
        synchronized (mPendingFrames) {
            for (int i = 0; i < b.size(); i++) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!mBtService.isEnable() || mBtService.isDisconnected()) {
                    activity.runOnUiThread(() -> new AlertDialog.Builder(activity).setMessage(activity.getString(R.string.machine_upDate_bt_disconnect)).setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton(activity.getString(R.string.machine_upDate_againUpDate), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    startUpdate(activity, mUpdatePath);
                                }
                            });

                        }
                    }).create().show());
                    break;
                }
                TankApp.v(TAG, "qrt 发送数据::" + Arrays.toString(b.get(i)));
                // Example: LiveI 1 and frame 3 give 7932 + 1200 + 372 = 9504.
                mUpDateDialog.setProgress(LiveI * 7932 + 1200 + i * 124);
                mBtService.writeCharacteristic(b.get(i));
            }
        }
    }

    public ArrayList<byte[]> getmPendingFramesByte() {
        return mPendingFramesByte;
    }

    /**
     * 机器下载升级包的时的状态
     */
    public void upDateAckPass() {
        // Drops any queued resend, then wakes the worker waiting in getAddress.
        mHandler.removeMessages(UPDATE_SEND_AGAIN);
        synchronized (upDataObject) {
            TankApp.d("开始的id暂停" + android.os.Process.myPid());
            upDataObject.notify();
        }
    }

    /**
     * Drops any queued resend and writes the given frames at once.
     */
    public void recycle(ArrayList b) {
        mHandler.removeMessages(UPDATE_SEND_AGAIN);
        sendCmd(b);
    }

    /**
     * Little-endian split, lowest byte first. For example, 258 gives {2, 1, 0, 0}.
     */
    private byte[] getInt(int a) {
        byte[] b = new byte[4];
        b[0] = (byte) (a & 0xff);

        b[1] = (byte) ((a & 0xff00) >> 8);
        b[2] = (byte) ((a & 0xff0000) >> 16);
        b[3] = (byte) ((a & 0xff000000) >> 24);
        return b;
    }


    /**
     * true posts the success message after 5 s unless ver reports 111/104, and queues the version
     * check. false cancels the task and reopens startUpdate. Both paths then drop the task and
     * close the dialog.
     */
    public void upDateResult(boolean state) {
        TankApp.mBluetoothLeService.disConnectedClearAllData();
        if (state) {
            activity.runOnUiThread(() -> {
                if (!ver[1].equals("111")||!ver[2].equals("104")){
                    Message msg = new Message();
                    msg.what = 1111;
                    msg.arg1 = 1;
                    mHandler.sendMessageDelayed(msg, 5000);
                }

                mHandler.sendEmptyMessageDelayed(CHECK_MACHINE_VER, 1000);
            });


        } else {
            mMyUpDateAT.cancel(true);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startUpdate(activity, mUpdatePath);
                }
            });
        }
        mMyUpDateAT = null;
        mUpDateDialog.dismiss();
    }
}
