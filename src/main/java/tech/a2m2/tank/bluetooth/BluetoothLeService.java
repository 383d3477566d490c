/*
 * Keeps one RFCOMM Bluetooth connection to a machine, feeds every received byte through a framing
 * parser, and reports connection changes, raw bytes, ACKs and assembled commands to the listeners
 * in a shared static list. connect() creates the socket and starts loopRead on a pool thread. Once
 * the streams open, loopRead marks the link connected, sends the speed settings and a 0x72 read
 * command, then reads one byte at a time. processData recognises each frame by its end bytes and
 * routes it: ACKs go to listeners, multi-frame commands are ACKed and collected until complete,
 * and upgrade replies go to Update. close() resets the stored iid and version data and notifies
 * listeners.
 */
package tech.a2m2.tank.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.btcmd.impl.ReadMachineCmd;
import tech.a2m2.tank.btcmd.impl.SpeedCmd;
import tech.a2m2.tank.command.BtAckFrame;
import tech.a2m2.tank.command.BtCmd;
import tech.a2m2.tank.command.BtFrameNew;
import tech.a2m2.tank.http.HTTPAPI;
import tech.a2m2.tank.update.BackData;
import tech.a2m2.tank.update.CRC8CCIIT;
import tech.a2m2.tank.update.Update;
import tech.a2m2.tank.utils.PropertiesUtil;

public class BluetoothLeService extends Service {
    private final static String TAG = "BluetoothLeService";
    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Saved by connect() only after the socket thread has been started, and returned by
     * getDevicesAddress.
     */
    private String mBluetoothDeviceAddress;
    private String mBluetoothDeviceName;
    /**
     * Holds one of the STATE_ constants. close() and loopRead write it from different threads, and
     * listeners get each change through dispatcherState.
     */
    private int mConnectionState = STATE_DISCONNECTED;

    public final static String ACTION_GATT_CONNECTED =
            "tech.a2m2.tank.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED =
            "tech.a2m2.tank.ACTION_GATT_DISCONNECTED";

    public final static String ACTION_GATT_SERVICES_DISCOVERED =
            "tech.a2m2.tank.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_AVAILABLE =
            "tech.a2m2.tank.ACTION_DATA_AVAILABLE";
    public final static String EXTRA_DATA =
            "tech.a2m2.tank.EXTRA_DATA";

    public final static String DEVICE_NAME = "DeviceName";

    public final static String IS_CONNECT_BLUETOOTH = "IsConnectBluetooth";


    public final static String DEVICE_ADDRESS = "DeviceAddress";

    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;

    /**
     * The highest command iid accepted so far. processFramesReceived drops a command whose first
     * frame has a lower iid. connect() and disConnectedClearAllData reset it to 0, so the first
     * command after either is always accepted.
     */
    private int mOldIid = 0;

    /**
     * Receive buffer that grows one byte per read until processData recognises a complete frame at
     * its end. It is cleared only when a frame is handled, so bytes that match nothing stay at its
     * front.
     */
    private ArrayList<Byte> mReceverByteList = new ArrayList<>();
    /**
     * Frames of one multi-frame command, kept in frameSeq order until their count reaches the
     * frame's getFrameCnt value.
     */
    private ArrayList<BtFrameNew> mReceivedFrames = new ArrayList<>();
    /**
     * Static, so every instance of the service shares the same listeners. A copy-on-write list
     * lets the reader thread dispatch while the UI registers or removes listeners.
     */
    private static CopyOnWriteArrayList<IBtCallback> mCallbacks = new CopyOnWriteArrayList<IBtCallback>();

    private void startSocket(BluetoothDevice dev) {
        try {
            // Any failure here or in scheduling the reader is caught below and tears the
            // connection down through close().
            socket = dev.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
            // Connecting and reading block, so both run on their own pool thread. The caller
            // returns at once, before the link is up.
            Executors.newCachedThreadPool().execute(() -> loopRead(socket));
        } catch (Throwable ignored) {
            close();
        }
    }

    /**
     * Socket created by startSocket, closed and nulled by connect and close. mSocket is the
     * reference loopRead uses for the streams.
     */
    private BluetoothSocket socket;
    private BluetoothSocket mSocket;
    private DataOutputStream mOut;

    /**
     * Blocks for the life of the connection. Any exception, including the connect attempt failing,
     * ends in close().
     */
    public void loopRead(BluetoothSocket socket) {
        mSocket = socket;
        try {
            // A socket from startSocket is not yet connected, so it is connected here. An already
            // connected socket can also be passed in and is reused.
            if (!socket.isConnected()) {
                mSocket.connect();
            }

            mOut = new DataOutputStream(mSocket.getOutputStream());
            DataInputStream in = new DataInputStream(mSocket.getInputStream());

            // The state becomes CONNECTED only after both streams exist, so sendMsg works once
            // listeners hear about the connection.
            mConnectionState = STATE_CONNECTED;
            BluetoothLeService.this.dispatcherState(mConnectionState);
            BluetoothLeService.this.broadcastUpdate(BluetoothLeService.ACTION_GATT_CONNECTED);
            // The speed command is queued before the 0x72 read command, which is sent from its own
            // short-lived thread.
            settingspeed();
            new Thread(() -> {
                ReadMachineCmd readMachineCmd = new ReadMachineCmd(0x72);
                BtCmd btCmd = new BtCmd(readMachineCmd.mNo, readMachineCmd.encode());
                BtSender.getInstance(false).sendHeartCmd(btCmd, false);
            }).start();
            isRead = true;
            // One-byte buffer, so processData sees every byte as it arrives. At end of stream read
            // returns -1, Arrays.copyOf then throws, and the catch closes the connection.
            byte[] bytes = new byte[1];
            while (isRead) {
                int available = in.read(bytes);
                // Listeners get each raw byte before the parser handles it, whatever frame that
                // byte belongs to.
                dispatcherMsg(Arrays.copyOf(bytes, available));
                processData(Arrays.copyOf(bytes, available));
            }
        } catch (Throwable ignored) {
            close();
        }
    }


    /**
     * The name and address are saved even when empty. The HTTP update runs only when both are
     * non-empty, and its result is ignored apart from printing errors.
     */
    private void storeDevices(BluetoothDevice dev) {
        TankApp.getSP().save(DEVICE_NAME, dev.getName());
        TankApp.getSP().save(DEVICE_ADDRESS, dev.getAddress());
        if (TextUtils.isEmpty(dev.getName()) || TextUtils.isEmpty(dev.getAddress())) {
            return;
        }
        TankApp.rxDestroy(HTTPAPI.update(null, dev.getName(), dev.getAddress(), null, null, null))
                .subscribe(model -> {
                }, ex -> ex.printStackTrace());
    }


    /**
     * Reads the three speed settings, falling back to 3, 3 and 4 when none is saved, and sends
     * them as a 0x33 command through BtSender.
     */
    private void settingspeed() {
        synchronized (this) {
            SpeedCmd speedCmd = new SpeedCmd(0x33);
            speedCmd.setCutSpeed(TankApp.getSP().load("cut_speed", 3));
            speedCmd.setMoveSpeed(TankApp.getSP().load("move_speed", 3));
            speedCmd.setReadSpeed(TankApp.getSP().load("read_speed", 4));
            BtCmd btCmd = new BtCmd(speedCmd.mNo, speedCmd.encode());
            BtSender.getInstance(false).sendHeartCmd(btCmd, false);
        }
    }

    /**
     * Does nothing until loopRead has opened the output stream, and empty arrays are skipped. A
     * write failure closes the whole connection.
     */
    public void sendMsg(byte[] msg) {
        if (mSocket == null || mOut == null) {
            return;
        }
        if (msg.length < 1) {
            return;
        }
        try {
            mOut.write(msg);
            mOut.flush();
        } catch (Throwable ignored) {
            BluetoothLeService.this.close();
        }
    }

    private boolean isRead;

    /**
     * Runs on the reader thread for every byte and checks the end of the buffer in a fixed order.
     * The first branch that matches wins, so a buffer starting with 0x40 and ending with 0xFF is
     * taken as a block reply before the upgrade branch is tried. A matching terminator with too
     * few bytes returns and waits for more data.
     */
    private synchronized void processData(byte[] datas) {
        boolean isvalid = false;
        boolean isAck = false;
        boolean isBlock = false;
        mReceverByteList.add(datas[0]);
        if (mReceverByteList.size() < 2) return;
        TankApp.d("ljc 接收" + mReceverByteList.toString());
        // An ACK frame ends with 0x13 0x8F and needs at least 14 buffered bytes. Only the last 14
        // bytes are decoded.
        if (((mReceverByteList.get(mReceverByteList.size() - 1) & 0xff) == 0x8F) && ((mReceverByteList.get(mReceverByteList.size() - 2) & 0xff) == 0x13)) {
            if (mReceverByteList.size() < 14) return;
            isvalid = true;
            isAck = true;
        } else if (((mReceverByteList.get(mReceverByteList.size() - 1) & 0xff) == 0x25) && ((mReceverByteList.get(mReceverByteList.size() - 2) & 0xff) == 0x89)) {
            isvalid = true;
        } else if ((mReceverByteList.get(mReceverByteList.size() - 1) & 0xff) == 0xFF && (mReceverByteList.get(0) & 0xff) == 0x40) {
            if (mReceverByteList.size() < 127) return;
            isvalid = true;
            isBlock = true;
        } else if ((mReceverByteList.get(mReceverByteList.size() - 1) & 0xff) == 0x11 && (mReceverByteList.get(0) & 0xff) == 0x40) {
            if (mReceverByteList.size() < 127) return;
            TankApp.d("擦除成功");
            mReceverByteList.clear();
            Update.getInstance().upDateAckPass();
        } else if (((mReceverByteList.get(1) & 0xff) == 0x10 || (mReceverByteList.get(1) & 0xff) == 0x11 || (mReceverByteList.get(1) & 0xff) == 0x12) && (mReceverByteList.get(mReceverByteList.size() - 1) & 0xff) == 0xFF) {//升级上传包获取错误帧索引
            if (mReceverByteList.size() < 126) return;

            BackData backData = new BackData();

            byte[] data = new byte[126];
            for (int i = 0; i < 126; i++) {
                data[i] = mReceverByteList.get(i);
            }

            int returnState = backData.Processor(data);

            // The reply is 125 bytes with only the first byte set to 0x40. CRC8CCIIT must return
            // at least 126 bytes, because that many are copied before the closing 0xFF is
            // appended.
            byte[] returnByte = new byte[125];
            returnByte[0] = 64;

            if (returnState == 2) {//升级请求ack
                CRC8CCIIT crc8CCIIT1 = new CRC8CCIIT(returnByte);
                byte[] ret = crc8CCIIT1.getResult();
                byte[] datas1 = new byte[127];
                System.arraycopy(ret, 0, datas1, 0, 126);
                datas1[126] = (byte) 255;
                TankApp.d("发送ack：" + Arrays.toString(datas1));
                writeCharacteristic(datas1);

                switch (mReceverByteList.get(1) & 0xff) {
                    case 0x10:  //查询升级版本
                        // Shifts the payload left by one, so data[5..8] below are bytes 6..9 of
                        // the original frame. Each group of four bytes is read little-endian, so
                        // 01 02 00 00 gives 513.
                        System.arraycopy(data, 1, data, 0, data.length - 1);
                        int nowHard = (data[5] & 0x000000ff) | ((data[6] << 8) & 0x0000ff00) | ((data[7] << 16) & 0x00ff0000) | ((data[8] << 24) & 0xff000000);
                        int nowSoft = (data[9] & 0x000000ff) | ((data[10] << 8) & 0x0000ff00) | ((data[11] << 16) & 0x00ff0000) | ((data[12] << 24) & 0xff000000);
                        int nowSegment1 = (data[13] & 0x000000ff) | ((data[14] << 8) & 0x0000ff00) | ((data[15] << 16) & 0x00ff0000) | ((data[16] << 24) & 0xff000000);
                        int nowSegment2 = (data[17] & 0xFF) | ((data[18] << 8) & 0x0000ff00) | ((data[19] << 16) & 0x00ff0000) | ((data[20] << 24) & 0xff000000);
                        PropertiesUtil.getInstance().setValue("MachineVersion", "0," + nowHard + "," + nowSoft + "," + nowSegment1 + "," + nowSegment2);
                        break;
                    case 0x11:  //升级失败
                        TankApp.d("升级失败");
                        String[] version = PropertiesUtil.getInstance().getValue("MachineVersion", "0,0,0,0").split(",");
                        // Keeps the stored hardware and software fields and sets both segment
                        // fields to 0. A missing or shorter stored value makes the index lookups
                        // throw, and the reader then closes the connection.
                        PropertiesUtil.getInstance().setValue("MachineVersion", "0," + version[1] + "," + version[2] + ",0,0");
                        Update.getInstance().upDateResult(false);
                        break;
                    case 0x12:  //升级成功
                        TankApp.d("升级成功");
                        Update.getInstance().upDateResult(true);
                        break;
                }
            } else if (returnState == 4) {//升级中index传送错误时获取错误帧索引重传给机器
                // State 4 resends the last package in BackData's list, CRC'd and padded to 127
                // bytes with a closing 0xFF just like the ACK above.
                CRC8CCIIT crc8CCIIT = new CRC8CCIIT(backData.getPackageList().get(backData.getPackageList().size() - 1));
                byte[] ret = crc8CCIIT.getResult();
                byte[] datas2 = new byte[127];
                System.arraycopy(ret, 0, datas2, 0, 126);
                datas2[126] = (byte) 255;
                TankApp.d("发送ack：" + Arrays.toString(datas2));
                writeCharacteristic(datas2);
            }
            mReceverByteList.clear();
            return;
        }

        if (isvalid) {
            if (isAck) {
                byte[] datas1 = new byte[14];
                for (int index = 0; index < 14; index++) {
                    // Fills from the end backwards, so datas1 holds the last 14 buffered bytes in
                    // their original order, with any older bytes in front dropped.
                    datas1[13 - index] = mReceverByteList.get(mReceverByteList.size() - 1 - index);
                }

                TankApp.v(TAG, "ljc 接收到的ACK数据::" + Arrays.toString(datas1));
                BtAckFrame ackFrame = BtAckFrame.decode(datas1);

                boolean isOK = BtAckFrame.isAckIllegalFrame(ackFrame);
                TankApp.e(TAG, "ljc 接收的ACK信息 ::" + BtAckFrame.toContentString(ackFrame));
                // When the check fails, the buffer is kept and later bytes are added to it. The
                // same terminator then has to appear again at the new end.
                if (isOK) {
                    mReceverByteList.clear();
                    dispatcherAckFrame(ackFrame);
                    return;
                }
            } else if (isBlock) {
                byte[] blockDatas = new byte[126];
                for (int index = 0; index < 126; index++) {
                    // Takes the 126 bytes before the closing 0xFF, ignoring anything earlier in
                    // the buffer.
                    blockDatas[125 - index] = mReceverByteList.get(mReceverByteList.size() - 2 - index);
                }
                mReceverByteList.clear();
                BackData backData = new BackData();
                int returnState = backData.Processor(blockDatas);
                TankApp.d("upDateAck--->" + returnState);
                if (returnState == 3) {
                    Update.getInstance().upDateAckPass();
                } else if (returnState == 1) {//NAK
                    ArrayList<byte[]> sendList = new ArrayList<>();
                    for (int index : backData.getErrorList()) {
                        byte[] byte1 = new byte[125];
                        System.arraycopy(Update.getInstance().getmPendingFramesByte().get(index), 0, byte1, 0, 125);
                        // Keeps the low six bits of the first byte and sets the top two to binary
                        // 10, so 0x05 and 0xC5 both become 0x85. This marks the copy of each
                        // pending frame named in the error list as a resend before its CRC is
                        // added.
                        byte1[0] = (byte) (byte1[0] & 0x3f | (byte) 0x80);
                        CRC8CCIIT crc8CCIIT = new CRC8CCIIT(byte1);
                        byte[] result = crc8CCIIT.getResult();
                        sendList.add(result);
                    }
                    Update.getInstance().recycle(sendList);
                }
            } else {
                if (mReceverByteList.size() < 4) return;
                byte frameDatas[] = new byte[mReceverByteList.size()];
                for (int i = 0; i < mReceverByteList.size(); i++) {
                    frameDatas[i] = mReceverByteList.get(i);
                }
                // Example: a 12-byte buffer with 0x00 0x0A at indexes 8 and 9 gives frameLen 10.
                // The copy then covers indexes 2 to 10, keeping the 0x89 and leaving out the final
                // 0x25.
                int frameLen = frameDatas[frameDatas.length - 4] * 256 + frameDatas[frameDatas.length - 3];
                // An impossible length returns with the buffer intact, so the bytes stay buffered.
                if (frameLen < 1 || frameLen > frameDatas.length) return;
                byte[] detail = new byte[frameLen];
                byte[] datas1 = Arrays.copyOfRange(frameDatas, frameDatas.length - frameLen, frameDatas.length - 1);
                TankApp.v(TAG, "ljc 接收到的帧数据::" + Arrays.toString(datas1));
                BtFrameNew frame = BtFrameNew.decode(datas1);
                boolean isOK = BtFrameNew.isIllegalFrame(frame);
                TankApp.v(TAG, "ljc 接收的帧信息（非ACK）" + BtFrameNew.toContentString(frame));
                if (isOK) {
                    mReceverByteList.clear();
                    int frameSeq = frame.getFrameSeq();
                    // While a command is being collected, a frame with a different frame count is
                    // dropped, although its bytes were already cleared from the buffer.
                    if (mReceivedFrames.size() > 0
                            && mReceivedFrames.get(0).getFrameCnt() != frame.getFrameCnt()) {
                        return;
                    }
                    // frameSeq must be between 0 and the number of frames held, so frames have to
                    // arrive in order, or repeat a position already held, because add inserts at
                    // that index.
                    if (frameSeq < 0 || frameSeq > mReceivedFrames.size()) {
                        return;
                    }
                    // The frame is ACKed with its iid and sequence before it is stored. Frames
                    // rejected above get no ACK.
                    writeCharacteristic(new BtAckFrame(frame.mIid, frameSeq, 0).mData);
                    mReceivedFrames.add(frameSeq, frame);
                    if (mReceivedFrames.size() == frame.getFrameCnt()) {
                        processFramesReceived();
                    }
                }
            }
        }
    }

    /**
     * Example: with mOldIid 12, a command with iid 11 is thrown away, while 12 or 13 is dispatched
     * and becomes the new mOldIid.
     */
    private synchronized void processFramesReceived() {
        if (mOldIid > mReceivedFrames.get(0).mIid) {
            TankApp.d("iid不匹配----》OldIid：" + mOldIid + ",mIid" + mReceivedFrames.get(0).mIid);
            mReceivedFrames.clear();
            return;
        }

        mOldIid = mReceivedFrames.get(0).mIid;

        for (int j = 0; j < mReceivedFrames.size(); j++) {
            TankApp.v(TAG, "ljc 接收的一个数据包信息 :" + j + BtFrameNew.toContentString(mReceivedFrames.get(j)));
        }

        // The collected frames are joined into one BtCmd, and the list is cleared only after
        // listeners have run.
        BtCmd cmd = new BtCmd(mReceivedFrames);
        TankApp.v(TAG,"NEW RECEIVED CMD: " + cmd.toString());
        dispatcherCmd(cmd);
        mReceivedFrames.clear();
    }

    private boolean requestMtu(BluetoothGatt mBluetoothLeService, int mtu) {
        // 判断mBluetoothLeService是否为空 并且是否大于5.0 如果满足条件则设置订阅监听的MTU 否则认为mtu是默认值
        boolean result = false;
        // Returns false when there is no GATT object or the SDK is older than Lollipop, without
        // asking for the MTU.
        if (mBluetoothLeService != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                result = mBluetoothLeService.requestMtu(mtu);
            }
        }
        return result;
    }

    /**
     * Duplicates are checked by identity, so an equal but distinct callback object is still added.
     */
    public void registerListener(IBtCallback callback) {
        for (IBtCallback cb : mCallbacks) {
            if (cb == callback) {
                return;
            }
        }
        mCallbacks.add(callback);
    }

    /**
     * Removes duplicates by equals and hashCode, but the HashSet does not keep registration order,
     * so later dispatch order may change.
     */
    public void removeDuplicate() {
        HashSet hashSet = new HashSet(mCallbacks);
        mCallbacks.clear();
        mCallbacks.addAll(hashSet);
    }

    public void unregisterListener(IBtCallback callback) {
        mCallbacks.remove(callback);
    }

    /**
     * Called from the reader thread and from whichever thread calls close(), so callbacks must
     * handle being called off the main thread.
     */
    private void dispatcherState(int state) {
        for (int i = 0; i < mCallbacks.size(); i++) {
            IBtCallback cb = mCallbacks.get(i);
            if (cb != null) {
                cb.onConnStateChanged(state);
            }
        }
    }

    private void dispatcherCmd(BtCmd cmd) {
        for (int i = 0; i < mCallbacks.size(); i++) {
            IBtCallback cb = mCallbacks.get(i);
            if (cb != null) {
                cb.onCmdReceived(cmd);
            }
        }
    }

    private void dispatcherMsg(byte[] data) {
        for (IBtCallback cb : mCallbacks) {
            if (cb != null) {
                cb.onFrameReceived(data);
            }
        }
    }

    private void dispatcherAckFrame(BtAckFrame ackFrame) {
        for (IBtCallback cb : mCallbacks) {
            if (cb != null) {
                cb.onAckReceived(ackFrame);
            }
        }
    }

    private void broadcastUpdate(final String action) {
        final Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    /**
     * Each value byte becomes one char. {0x41, 0x42} turns into "41 42" and then "AB".
     */
    private void broadcastUpdate(final String action,
                                 final BluetoothGattCharacteristic characteristic) {

        final Intent intent = new Intent(action);
        String value = print10(byte2HexStr(characteristic.getValue()));
        if (value != null) {
            intent.putExtra(EXTRA_DATA, value);
        }
        sendBroadcast(intent);
    }

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Unbinding always closes the Bluetooth connection, so a client that unbinds and binds again
     * must call connect() again.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        close();
        return super.onUnbind(intent);
    }

    private final IBinder mBinder = new LocalBinder();

    /**
     * The manager is fetched once, while the adapter is fetched again on every call. connect()
     * fails until this returns true.
     */
    public boolean initialize() {
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                TankApp.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            TankApp.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return true;
    }

    /**
     * Resets the iid stored in properties to 10 and clears the saved machine version, as well as
     * the in-memory mOldIid.
     */
    public void disConnectedClearAllData() {
        PropertiesUtil.getInstance().setValue("iid", 10);
        mOldIid = 0;
        PropertiesUtil.getInstance().setValue("MachineVersion", "");
    }

    static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Returns true once the socket thread has been started, which does not mean the link is up.
     * Listeners learn the real result through dispatcherState.
     */
    public boolean connect(final String address, String deviceName) {
        if (mBluetoothAdapter == null || address == null) {
            TankApp.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }

        // An existing socket is closed first. The calling thread then pauses one second before the
        // new socket is created.
        if (BluetoothLeService.this.STATE_CONNECTED == mConnectionState) {
            if (socket != null) {
                try {
                    socket.close();
                    socket = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            TankApp.d(TAG, "没有设备");
            return false;
        }

        startSocket(device);
        storeDevices(device);

        TankApp.d(TAG, "Trying to create a new connection.");
        mBluetoothDeviceAddress = address;
        mBluetoothDeviceName = deviceName;
        mConnectionState = STATE_CONNECTING;
        // Resets the iid guard so the first command on the new link is accepted whatever iid it
        // carries.
        mOldIid = 0;
        return true;
    }

    public String getDevicesName() {
        return mBluetoothDeviceName;
    }

    public String getDevicesAddress() {
        return mBluetoothDeviceAddress;
    }

    /**
     * Listeners always get STATE_DISCONNECTED here, but the disconnect broadcast goes out only
     * when a socket existed and closed without an IOException.
     */
    public void close() {
        disConnectedClearAllData();
        mConnectionState = STATE_DISCONNECTED;
        dispatcherState(mConnectionState);
        if (socket != null) {
            try {
                socket.close();
                socket = null;
                broadcastUpdate(ACTION_GATT_DISCONNECTED);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Despite its name, this writes the bytes straight to the RFCOMM output stream through
     * sendMsg.
     */
    public void writeCharacteristic(byte[] value) {
        if (value == null) {
            return;
        }
        if (value != null) {
            sendMsg(value);
        }

    }

    /**
     * Takes space-separated hex pairs as produced by byte2HexStr and turns each one into a char of
     * that code.
     */
    public static String print10(String str) {
        String nowStr = "";
        StringBuffer sb = new StringBuffer();
        nowStr = str;
        for (String str2 : nowStr.split(" ")) {
            sb.append((char) Integer.parseInt(str2, 16));
        }
        return sb.toString();
    }

    /**
     * Pads each byte to two upper-case hex digits separated by spaces, so {0x0A, 0xFF} gives "0A
     * FF".
     */
    public static String byte2HexStr(byte[] b) {
        StringBuilder sb = new StringBuilder("");

        for (int n = 0; n < b.length; n++) {
            String stmp = Integer.toHexString(b[n] & 0xFF);
            sb.append((stmp.length() == 1) ? "0" + stmp : stmp);
            sb.append(" ");
        }
        return sb.toString().toUpperCase().trim();
    }

    /**
     * Returns true when no adapter has been obtained yet, as well as when the adapter is on.
     */
    public boolean isEnable() {
        return mBluetoothAdapter == null || mBluetoothAdapter.isEnabled();
    }

    public boolean isDisconnected() {
        return mConnectionState != STATE_CONNECTED;
    }

    /**
     * After asking the adapter to turn on, it broadcasts ACTION_DATA_AVAILABLE without data, so
     * receivers get the signal before the adapter has finished switching.
     */
    public void enable() {
        if (!isEnable()) {
            mBluetoothAdapter.enable();
            sendBroadcast(new Intent(ACTION_DATA_AVAILABLE));
        }
    }

    public void stopLeScan(BluetoothAdapter.LeScanCallback mLeScanCallback) {
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
    }

    public void disable() {
        if (isEnable()) {
            mBluetoothAdapter.disable();
            sendBroadcast(new Intent(ACTION_DATA_AVAILABLE));
        }
    }

    public void startLeScan(BluetoothAdapter.LeScanCallback mLeScanCallback) {
        mBluetoothAdapter.startLeScan(mLeScanCallback);
    }

    public int getConnectionState() {
        return mConnectionState;
    }
}
