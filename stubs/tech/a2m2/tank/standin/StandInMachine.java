// Stand-in for the key-cutting machine (a device): it speaks the app's Bluetooth SPP protocol on a
// pair of streams (under Robolectric, those of the shadowed BluetoothSocket the app connects). It
// reads the app's data frames (CRC32, length, iid, frame count and number, body, size, 89 25),
// joins multi-frame commands, answers every frame with an ACK frame (13 8F) and then answers the
// command with replies of one frame each, computed from what the app sent and from its own state:
// the fixture, the key in its clamp (what it last cut), the copied key, the cut-rammer values, the
// firmware and LCD image it received. Keys arrive packed by the stand-in libTank
// (stubs/libTank/tank.c). It reports itself as firmware 2020111201 on PCB 112, JG 104, the board
// that TankApp.upDateMachine checks over plain http and updates over YModem; the machine receives
// that YModem transfer the way Update's callback expects it ('C' x5, 'D' per packet, 'C' after
// EOT and after the closing block). Independent of Android and Robolectric.
package tech.a2m2.tank.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInMachine {

    /** The machine's Bluetooth address. */
    public static final String ADDRESS = "00:11:22:33:44:55";
    /** Its Bluetooth name, which BlueToothName.isCompanyBt accepts for ADDRESS. */
    public static final String NAME = deviceName(ADDRESS);

    private static final int PCB = 112;
    private static final int JG = 104;
    private static final int LCD_VER = 1;

    // A job advances one tick every TICK_MS while it is not paused.
    private static final int TICK_MS = 100;
    private static final int READ_TICKS = 5;
    private static final int CUT_TICKS = 10;

    // Notice codes (utils/MachineErrorUtils): 2 work finished, 7 and 9 the two cutter-change steps,
    // 12 the correction step.
    private static final int NOTICE_END = 2;
    private static final int[] CHANGE_CUTTER = {9, 7, NOTICE_END};
    private static final int[] CORRECT = {12, NOTICE_END};

    private static final byte SOH = 0x01;
    private static final byte STX = 0x02;
    private static final byte EOT = 0x04;
    private static final byte YMODEM_START = 'C';
    private static final byte YMODEM_NEXT = 'D';
    private static final byte YMODEM_FAILED = 'E';
    // 'C' is sent 1.5 s after command 0x19 (the app starts its sender 1 s after sending it), then
    // every 300 ms until a packet begins.
    private static final int YMODEM_FIRST_C_MS = 1500;
    private static final int YMODEM_C_MS = 300;
    private static final int YMODEM_C_TRIES = 60;
    private static final int YMODEM_IDLE_MS = 10000;
    private static final Pattern FIRMWARE_VERSION = Pattern.compile("^TANK STM32 FIRMWARE (\\d+)\n");

    private final InputStream mIn;
    private final OutputStream mOut;
    private volatile boolean mRunning;
    private Thread mReader;
    // Everything below runs on this executor's single thread, which is also the only thread that
    // writes to the app: a pipe's reader fails once the last thread that wrote to it has ended.
    private ScheduledExecutorService mExec;

    private final List<byte[]> mReceived = new ArrayList<>();

    // Bytes of the frame being read, newest last.
    private final byte[] mBuf = new byte[4096];
    private int mLen;
    private final ArrayDeque<byte[]> mRecentFrames = new ArrayDeque<>();
    private final Map<Integer, byte[][]> mPartial = new HashMap<>();
    private int mIid;

    private int mVersion = 2020111201;
    private int mFixture;
    private volatile int mConduction;
    private boolean mConducting;
    private final int[] mRammer = new int[6];
    // The key in the clamp: the depths of the last cut, per side; null while it is a blank.
    private int[] mClampA;
    private int[] mClampB;
    // What the last copy (0x8A) read.
    private int[] mCopyA;
    private int[] mCopyB;
    private int mCopyClass;
    private Job mJob;
    private int[] mNotices;
    private int mNoticeStep;
    private int mNoticeNo;
    private ByteArrayOutputStream mLcd;
    private int mLcdNext;
    private int mLcdTotal;
    private volatile byte[] mLcdImage;
    private YModemReceiver mYModem;
    private volatile byte[] mFirmware;

    public StandInMachine(InputStream fromApp, OutputStream toApp) {
        mIn = fromApp;
        mOut = toApp;
    }

    /** "Tank_" and the code BlueToothName derives from the address. */
    public static String deviceName(String address) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5")
                    .digest(("MAGIC STAR" + address).getBytes(StandardCharsets.US_ASCII));
            return "Tank_" + Base64.getEncoder().encodeToString(md5).substring(0, 7);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized void start() {
        if (mRunning) {
            return;
        }
        mRunning = true;
        ScheduledThreadPoolExecutor exec = new ScheduledThreadPoolExecutor(1, r -> {
            Thread t = new Thread(r, "StandInMachine");
            t.setDaemon(true);
            return t;
        });
        exec.prestartAllCoreThreads();
        mExec = exec;
        mReader = new Thread(this::readLoop, "StandInMachine-reader");
        mReader.setDaemon(true);
        mReader.start();
    }

    public synchronized void stop() {
        if (!mRunning) {
            return;
        }
        mRunning = false;
        mReader.interrupt();
        mExec.shutdownNow();
    }

    /** The commands received so far (the payload of each, frames joined), oldest first. */
    public synchronized List<byte[]> getReceived() {
        List<byte[]> list = new ArrayList<>();
        for (byte[] p : mReceived) {
            list.add(p.clone());
        }
        return list;
    }

    /**
     * Waits until a command with this code (byte 0) has been received and returns the latest one,
     * or null after timeoutMs.
     */
    public synchronized byte[] awaitCommand(int code, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            for (int i = mReceived.size() - 1; i >= 0; i--) {
                if ((mReceived.get(i)[0] & 0xff) == code) {
                    return mReceived.get(i).clone();
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            wait(left);
        }
    }

    /** The firmware file received over YModem, or null. */
    public byte[] getFirmware() {
        return mFirmware;
    }

    /** The LCD image received through command 0x7D, or null. */
    public byte[] getLcdImage() {
        return mLcdImage;
    }

    /**
     * What touches what, as the conduction test (0x21) reports it: 0 nothing, 15 the cutter, 240
     * the rammer, 255 both. A change is reported while the test runs.
     */
    public void setConduction(int state) {
        mConduction = state;
        submit(() -> {
            if (mConducting) {
                reply(0x21, state, 0);
            }
        });
    }

    /**
     * A key the user puts in the clamp to be read, or the original a universal copy traces: its
     * depth at each tooth of side A and of side B, in the units the app packs cut depths in; null
     * for an uncut side.
     */
    public void clampKey(int[] depthsA, int[] depthsB) {
        submit(() -> {
            mClampA = copy(depthsA);
            mClampB = copy(depthsB);
        });
    }

    // ---- link ----

    private void readLoop() {
        byte[] buf = new byte[2048];
        while (mRunning) {
            int n;
            try {
                n = mIn.read(buf);
            } catch (IOException e) {
                // A pipe throws while the thread that last wrote to it has ended and nothing is
                // left to read; the app writes from short-lived threads, so wait for the next one.
                if (!sleep(10)) {
                    return;
                }
                continue;
            }
            if (n < 0) {
                return;
            }
            byte[] chunk = Arrays.copyOf(buf, n);
            submit(() -> {
                for (byte b : chunk) {
                    onByte(b);
                }
            });
        }
    }

    private boolean sleep(long ms) {
        try {
            Thread.sleep(ms);
            return mRunning;
        } catch (InterruptedException e) {
            return false;
        }
    }

    private void submit(Runnable r) {
        schedule(r, 0);
    }

    private void schedule(Runnable r, long delayMs) {
        ScheduledExecutorService exec = mExec;
        if (exec == null) {
            return;
        }
        try {
            exec.schedule(r, delayMs, TimeUnit.MILLISECONDS);
        } catch (RejectedExecutionException ignored) {
            // stopped
        }
    }

    private void write(byte[] data) {
        try {
            mOut.write(data);
            mOut.flush();
        } catch (IOException ignored) {
            // The app has gone; it will connect again on new streams.
        }
    }

    private void onByte(byte b) {
        if (mYModem != null && mYModem.take(b)) {
            return;
        }
        if (mLen == mBuf.length) {
            System.arraycopy(mBuf, 1024, mBuf, 0, mLen - 1024);
            mLen -= 1024;
        }
        mBuf[mLen++] = b;
        if (mLen >= 14 && u8(mBuf[mLen - 2]) == 0x13 && u8(mBuf[mLen - 1]) == 0x8F
                && crc32(mBuf, mLen - 10, 8) == le32(mBuf, mLen - 14)) {
            // The app's ACK of one of our frames.
            mLen = 0;
            return;
        }
        if (mLen >= 20 && u8(mBuf[mLen - 2]) == 0x89 && u8(mBuf[mLen - 1]) == 0x25) {
            int size = (u8(mBuf[mLen - 4]) << 8) | u8(mBuf[mLen - 3]);
            int start = mLen - size;
            if (size < 20 || start < 0) {
                return;
            }
            int n = le32(mBuf, start + 4);
            if (n != size - 20 || crc32(mBuf, start + 4, 12 + n) != le32(mBuf, start)) {
                return;
            }
            byte[] frame = Arrays.copyOfRange(mBuf, start, mLen);
            mLen = 0;
            onFrame(frame);
        }
    }

    private void onFrame(byte[] frame) {
        int iid = le32(frame, 8);
        int count = le16(frame, 12);
        int seq = le16(frame, 14);
        write(ack(iid, seq));
        // The app sends a frame again when its ACK came late, and writes the version query up to
        // three times: the same bytes seen lately are answered with the ACK only.
        for (byte[] f : mRecentFrames) {
            if (Arrays.equals(f, frame)) {
                return;
            }
        }
        mRecentFrames.addLast(frame);
        if (mRecentFrames.size() > 16) {
            mRecentFrames.removeFirst();
        }
        byte[] body = Arrays.copyOfRange(frame, 16, frame.length - 4);
        if (count <= 1) {
            onCommand(body);
            return;
        }
        byte[][] parts = mPartial.get(iid);
        if (parts == null || parts.length != count) {
            parts = new byte[count][];
            mPartial.put(iid, parts);
        }
        if (seq < count) {
            parts[seq] = body;
        }
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            if (part == null) {
                return;
            }
            all.write(part, 0, part.length);
        }
        mPartial.remove(iid);
        onCommand(all.toByteArray());
    }

    /** Sends one reply frame (count 1, number 0) with the next iid; the app drops falling iids. */
    private void reply(byte[] payload) {
        int n = payload.length;
        byte[] f = new byte[n + 20];
        putLe32(f, 4, n);
        putLe32(f, 8, ++mIid);
        f[12] = 1;
        System.arraycopy(payload, 0, f, 16, n);
        f[16 + n] = (byte) ((n + 20) >> 8);
        f[17 + n] = (byte) (n + 20);
        f[18 + n] = (byte) 0x89;
        f[19 + n] = 0x25;
        putLe32(f, 0, crc32(f, 4, 12 + n));
        write(f);
    }

    private void reply(int... bytes) {
        byte[] payload = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            payload[i] = (byte) bytes[i];
        }
        reply(payload);
    }

    private static byte[] ack(int iid, int seq) {
        byte[] a = new byte[14];
        putLe32(a, 4, iid);
        a[8] = (byte) seq;
        a[9] = (byte) (seq >> 8);
        putLe32(a, 0, crc32(a, 4, 8));
        a[12] = 0x13;
        a[13] = (byte) 0x8F;
        return a;
    }

    // ---- commands ----

    private void onCommand(byte[] p) {
        synchronized (this) {
            mReceived.add(p);
            notifyAll();
        }
        int code = u8(p[0]);
        int no = p.length > 1 ? u8(p[1]) : 0;
        switch (code) {
            case 0x33:
            case 0x34:
            case 0x35:
                // speed
                reply(code, no);
                break;
            case 0x72:
                // read the machine: 1 for fixture 0, 2 for fixture 1; then the power state
                // ('0' + level 5 of 5, not charging, no warning)
                reply(0x72, no, mFixture + 1);
                reply(0x73, '5', 0, 0);
                break;
            case 0x71:
                reply(new Out().u8(0x07).u32(mVersion).u32(PCB).u32(JG).u32(serialNumber())
                        .u32(LCD_VER).bytes());
                break;
            case 0x84:
                reply(0x03, no, mJob != null || mNotices != null ? 1 : 0);
                break;
            case 0x82:
            case 0x52: {
                Key key = Key.read(p);
                startJob(READ_TICKS, () -> reply(readReply(no, key)));
                break;
            }
            case 0x83:
            case 0x88: {
                Key key = Key.read(p);
                startJob(CUT_TICKS, () -> {
                    if (key != null) {
                        mClampA = copy(key.arrays[Key.AH_NUM]);
                        mClampB = copy(key.arrays[Key.BH_NUM]);
                    }
                    reply(0x01, no);
                });
                break;
            }
            case 0x8A: {
                Key key = Key.read(p);
                startJob(READ_TICKS, () -> {
                    copyKey(key);
                    reply(0x8A, no);
                });
                break;
            }
            case 0x9F:
                previewCopy();
                break;
            case 0x8B:
                startJob(CUT_TICKS, () -> {
                    if (mCopyA != null) {
                        mClampA = mCopyA.clone();
                        mClampB = mCopyB.clone();
                    }
                    reply(0x8B, no);
                });
                break;
            case 0x8C:
            case 0x8D:
                startJob(CUT_TICKS, () -> reply(code, no));
                break;
            case 0x50:
                startJob(CUT_TICKS, () -> {
                    reply(0x50, no);
                    // notice type 2: the model cut is finished
                    reply(new Out().u8(0x06).u8(no).u8(2).u32(0).bytes());
                });
                break;
            case 0x51: {
                Key key = Key.read(p);
                startJob(READ_TICKS, () -> reply(measureReply(key)));
                break;
            }
            case 0x10:
                if (mJob != null) {
                    mJob.paused = true;
                }
                reply(0x90, no);
                break;
            case 0x14:
                if (mJob != null) {
                    mJob.paused = false;
                }
                reply(0x94, no);
                break;
            case 0x11:
                reply(0x91, no);
                if (mJob != null) {
                    // The stopped job gives no result: 0x16 ends the app's wait without one.
                    mJob = null;
                    reply(0x16, no, 0);
                }
                break;
            case 0x24:
                startNotices(no, CHANGE_CUTTER);
                break;
            case 0x87:
            case 0x26:
            case 0x27:
                startNotices(no, CORRECT);
                break;
            case 0x86:
                // the user's answer to a notice
                if (mNotices != null && no == mNoticeNo) {
                    mNoticeStep++;
                    schedule(this::sendNotice, (long) READ_TICKS * TICK_MS);
                }
                break;
            case 0x95:
                // the app gave up waiting for the user: drop the lock
                mNotices = null;
                break;
            case 0x2A: {
                Out out = new Out().u8(0x2A);
                for (int v : mRammer) {
                    out.u32(v);
                }
                reply(out.bytes());
                break;
            }
            case 0x2B:
                for (int i = 0; i < mRammer.length; i++) {
                    mRammer[i] = le32(p, 1 + 4 * i);
                }
                break;
            case 0x22: {
                // [22, f, f]: change to fixture f; byte 1 is the order number of the answer
                int fixture = u8(p[2]);
                startJob(READ_TICKS, () -> {
                    mFixture = fixture;
                    reply(new Out().u8(0x05).u8(no).u8(0).u32(NOTICE_END).bytes());
                });
                break;
            }
            case 0x21:
                mConducting = true;
                reply(0x21, mConduction, 0);
                break;
            case 0x29:
                mConducting = false;
                break;
            case 0x20:
            case 0x99:
                // manual control, the drill timing
                reply(code, no);
                break;
            case 0x7C:
                reply(0x7C, keyRecordValid(p) ? 0 : 2);
                break;
            case 0x7D:
                lcd(p);
                break;
            case 0x19:
                startYModem();
                break;
            default:
                // 0x15 fixture out, 0x16, 0x2C, 0x7A, 0x7B, 0x9A, 0x96, 0x70 and others: the ACK
                // is the whole answer.
                break;
        }
    }

    /** A job runs for a number of ticks, holds while paused and is dropped by a stop. */
    private final class Job implements Runnable {
        int ticks;
        boolean paused;
        final Runnable done;

        Job(int ticks, Runnable done) {
            this.ticks = ticks;
            this.done = done;
        }

        @Override
        public void run() {
            if (mJob != this) {
                return;
            }
            if (!paused) {
                ticks--;
            }
            if (ticks > 0) {
                schedule(this, TICK_MS);
                return;
            }
            mJob = null;
            done.run();
        }
    }

    private void startJob(int ticks, Runnable done) {
        mJob = new Job(ticks, done);
        schedule(mJob, TICK_MS);
    }

    private void startNotices(int no, int[] codes) {
        mNotices = codes;
        mNoticeStep = 0;
        mNoticeNo = no;
        schedule(this::sendNotice, (long) CUT_TICKS * TICK_MS);
    }

    /** Notice type 0 with the step's code; each but the last waits for the user's 0x86. */
    private void sendNotice() {
        int[] codes = mNotices;
        if (codes == null || mNoticeStep >= codes.length) {
            return;
        }
        int code = codes[mNoticeStep];
        if (mNoticeStep == codes.length - 1) {
            mNotices = null;
        }
        reply(new Out().u8(0x05).u8(mNoticeNo).u8(0).u32(code).bytes());
    }

    /** [02, no, nA, A..., nB, B...]: the clamp key's depth at each tooth position asked for. */
    private byte[] readReply(int no, Key key) {
        int[] a = key == null ? null : key.arrays[Key.TOOTH_SA];
        int[] b = key == null ? null : key.arrays[Key.TOOTH_SB];
        int blank = key == null ? 0 : key.ints[Key.WIDE];
        Out out = new Out().u8(0x02).u8(no);
        int nA = a == null ? 0 : a.length;
        out.u16(nA);
        for (int i = 0; i < nA; i++) {
            out.u16(depth(mClampA, i, blank));
        }
        int nB = b == null ? 0 : b.length;
        out.u16(nB);
        for (int i = 0; i < nB; i++) {
            out.u16(depth(mClampB, i, blank));
        }
        return out.bytes();
    }

    /** A tooth of the clamp key; an uncut tooth reads as the key's full width. */
    private static int depth(int[] side, int i, int blank) {
        return side != null && i < side.length ? side[i] : blank;
    }

    /** Reads both sides of the clamp key at the positions of the key to copy. */
    private void copyKey(Key key) {
        if (key == null) {
            return;
        }
        int[] positions = key.arrays[Key.TOOTH_SA];
        int n = positions == null ? 0 : positions.length;
        // A universal copy names no positions: the probe traces every tooth of the clamp key.
        if (n == 0 && mClampA != null) {
            n = mClampA.length;
        }
        int blank = key.ints[Key.WIDE];
        mCopyA = new int[n];
        mCopyB = new int[n];
        for (int i = 0; i < n; i++) {
            mCopyA[i] = depth(mClampA, i, blank);
            mCopyB[i] = depth(mClampB, i, mCopyA[i]);
        }
        mCopyClass = key.ints[Key.CLASS];
    }

    /**
     * [9F, side, toothCount, reading] for each reading of the copy: side 1 (A) and side 0 (B) per
     * tooth; one side only for categories 1 and 3.
     */
    private void previewCopy() {
        if (mCopyA == null) {
            return;
        }
        int n = mCopyA.length;
        boolean oneSide = mCopyClass == 1 || mCopyClass == 3;
        for (int i = 0; i < n; i++) {
            reply(new Out().u8(0x9F).u8(1).u16(n).u16(mCopyA[i]).bytes());
            if (!oneSide) {
                reply(new Out().u8(0x9F).u8(0).u16(n).u16(mCopyB[i]).bytes());
            }
        }
    }

    /**
     * [51, 11 x u32]: the measured key, from the fields the app packs it in (ModelCutsActivity
     * reads the reply back into the same places). No field carries the shoulder width, which the
     * app does not read: 0.
     */
    private static byte[] measureReply(Key key) {
        Out out = new Out().u8(0x51);
        if (key == null) {
            for (int i = 0; i < 11; i++) {
                out.u32(0);
            }
            return out.bytes();
        }
        int[] start = key.arrays[Key.TOOTH_SA];
        int[] self = key.arrays[Key.TOOTH_WIDE_SA];
        return out.u32(key.ints[Key.WIDE])
                .u32(key.ints[Key.LENGTH])
                .u32(key.ints[Key.THICKNESS])
                .u32(at(start, 0))
                .u32(at(start, 1))
                .u32(0)
                .u32(key.ints[Key.GROOVE])
                .u32(at(self, 4))
                .u32(at(self, 5))
                .u32(key.ints[Key.DEPTH])
                .u32(at(self, 7))
                .bytes();
    }

    private static int at(int[] a, int i) {
        return a != null && i < a.length ? a[i] : 0;
    }

    /**
     * A key-database packet (OsdActivity): up to 4 bytes is a control packet; type 3 and 4 records
     * are [7C, type, nameLen, name, enameLen, ename, count, count x u32]; type 1 and 2 records are
     * [7C, type, len u32, ...] where len counts everything but the type and len bytes.
     */
    private static boolean keyRecordValid(byte[] p) {
        if (p.length <= 4) {
            return true;
        }
        int type = u8(p[1]);
        if (type == 3 || type == 4) {
            int i = 2;
            i += 1 + u8(p[i]);
            if (i >= p.length) {
                return false;
            }
            i += 1 + u8(p[i]);
            if (i >= p.length) {
                return false;
            }
            return p.length == i + 1 + 4 * u8(p[i]);
        }
        return p.length >= 6 && le32(p, 2) == p.length - 5;
    }

    /** LCD image: [7D, 0, 0] opens, [7D, index u32, total u32, 116 bytes] each part, [7D, 1, 0] ends. */
    private void lcd(byte[] p) {
        if (p.length < 9) {
            if (p[1] == 0) {
                mLcd = new ByteArrayOutputStream();
                mLcdNext = 0;
                mLcdTotal = -1;
                reply(0x7D, 0);
            } else if (mLcd != null && mLcdNext == mLcdTotal) {
                mLcdImage = mLcd.toByteArray();
                mLcd = null;
                reply(0x7D, 1);
            } else {
                mLcd = null;
                reply(0x7D, 5);
            }
            return;
        }
        if (mLcd != null && le32(p, 1) == mLcdNext) {
            mLcd.write(p, 9, p.length - 9);
            mLcdNext++;
            mLcdTotal = le32(p, 5);
            reply(0x7D, 2);
        } else {
            mLcd = null;
            reply(0x7D, 5);
        }
    }

    private int serialNumber() {
        String[] parts = ADDRESS.split(":");
        int sn = 0;
        for (int i = parts.length - 4; i < parts.length; i++) {
            sn = (sn << 8) | Integer.parseInt(parts[i], 16);
        }
        return sn;
    }

    // ---- YModem ----

    private void startYModem() {
        YModemReceiver receiver = new YModemReceiver();
        mYModem = receiver;
        schedule(() -> sendStart(receiver, 0), YMODEM_FIRST_C_MS);
    }

    private void sendStart(YModemReceiver receiver, int tries) {
        if (mYModem != receiver || receiver.started) {
            return;
        }
        if (tries == YMODEM_C_TRIES) {
            mYModem = null;
            return;
        }
        receiver.asked = true;
        write(new byte[]{YMODEM_START});
        schedule(() -> sendStart(receiver, tries + 1), YMODEM_C_MS);
    }

    /**
     * Receives one file: block 0 (name, NUL, size), data blocks 1, 2, ... (128 or 1024 bytes, CRC-16
     * XMODEM), EOT, then an empty block 0. Each packet is answered 'D', EOT and the closing block
     * 'C'; a damaged packet is answered 'E' and ends the transfer.
     */
    private final class YModemReceiver {
        boolean asked;
        boolean started;
        private byte[] mPacket;
        private int mPos;
        private String mName;
        private int mSize = -1;
        private boolean mEnded;
        private int mNext = 1;
        private final ByteArrayOutputStream mData = new ByteArrayOutputStream();
        private long mLast = System.currentTimeMillis();

        /** False for a byte outside the transfer: it goes to the frame reader. */
        boolean take(byte b) {
            if (!asked) {
                return false;
            }
            if (started && System.currentTimeMillis() - mLast > YMODEM_IDLE_MS) {
                mYModem = null;
                return false;
            }
            if (mPacket == null) {
                if (b == SOH) {
                    mPacket = new byte[133];
                } else if (b == STX) {
                    mPacket = new byte[1029];
                } else if (b == EOT && mName != null) {
                    mLast = System.currentTimeMillis();
                    mEnded = true;
                    write(new byte[]{YMODEM_START});
                    return true;
                } else {
                    return false;
                }
                started = true;
                mPos = 0;
            }
            mPacket[mPos++] = b;
            if (mPos == mPacket.length) {
                byte[] packet = mPacket;
                mPacket = null;
                mLast = System.currentTimeMillis();
                onPacket(packet);
            }
            return true;
        }

        private void onPacket(byte[] packet) {
            int no = u8(packet[1]);
            byte[] data = Arrays.copyOfRange(packet, 3, packet.length - 2);
            int crc = (u8(packet[packet.length - 2]) << 8) | u8(packet[packet.length - 1]);
            if (no != (~u8(packet[2]) & 0xff) || crc != crc16(data)) {
                fail();
                return;
            }
            if (mName == null) {
                if (no != 0) {
                    fail();
                    return;
                }
                int nul = 0;
                while (nul < data.length && data[nul] != 0) {
                    nul++;
                }
                int end = nul + 1;
                while (end < data.length && data[end] >= '0' && data[end] <= '9') {
                    end++;
                }
                mName = new String(data, 0, nul, StandardCharsets.US_ASCII);
                mSize = Integer.parseInt(new String(data, nul + 1, end - nul - 1, StandardCharsets.US_ASCII));
                write(new byte[]{YMODEM_NEXT});
            } else if (mEnded) {
                // the closing block 0 with no name
                byte[] file = Arrays.copyOf(mData.toByteArray(), mSize);
                if (no != 0 || data[0] != 0 || mData.size() < mSize) {
                    fail();
                    return;
                }
                mFirmware = file;
                Matcher m = FIRMWARE_VERSION.matcher(new String(file, 0, Math.min(file.length, 64),
                        StandardCharsets.ISO_8859_1));
                if (m.find()) {
                    mVersion = Integer.parseInt(m.group(1));
                }
                mYModem = null;
                write(new byte[]{YMODEM_START});
            } else if (no == (mNext & 0xff)) {
                mData.write(data, 0, data.length);
                mNext++;
                write(new byte[]{YMODEM_NEXT});
            } else if (no == ((mNext - 1) & 0xff)) {
                // the same block again
                write(new byte[]{YMODEM_NEXT});
            } else {
                fail();
            }
        }

        private void fail() {
            mYModem = null;
            write(new byte[]{YMODEM_FAILED});
        }
    }

    // ---- the key packed by the stand-in libTank ----

    /** 'T' 'K' 1 0, 24 x i32, then 6 arrays of (u16 count, count x i32), 0xFFFF for null. */
    private static final class Key {
        static final int CLASS = 0;
        static final int WIDE = 5;
        static final int THICKNESS = 6;
        static final int LENGTH = 8;
        static final int DEPTH = 9;
        static final int GROOVE = 12;
        static final int TOOTH_SA = 0;
        static final int TOOTH_WIDE_SA = 1;
        static final int AH_NUM = 2;
        static final int TOOTH_SB = 3;
        static final int BH_NUM = 5;

        final int[] ints = new int[24];
        final int[][] arrays = new int[6][];

        /** The key after the code and order number of a command, or null if it holds none. */
        static Key read(byte[] p) {
            int i = 2;
            if (p.length < i + 4 + 4 * 24 || p[i] != 'T' || p[i + 1] != 'K' || p[i + 2] != 1) {
                return null;
            }
            i += 4;
            Key key = new Key();
            for (int f = 0; f < key.ints.length; f++) {
                key.ints[f] = le32(p, i);
                i += 4;
            }
            for (int a = 0; a < key.arrays.length; a++) {
                if (i + 2 > p.length) {
                    return null;
                }
                int count = le16(p, i);
                i += 2;
                if (count == 0xFFFF) {
                    continue;
                }
                if (i + 4 * count > p.length) {
                    return null;
                }
                key.arrays[a] = new int[count];
                for (int j = 0; j < count; j++) {
                    key.arrays[a][j] = le32(p, i);
                    i += 4;
                }
            }
            return key;
        }
    }

    private static int[] copy(int[] a) {
        return a == null ? null : a.clone();
    }

    // ---- bytes ----

    /** Little-endian payload builder. */
    private static final class Out {
        private final ByteArrayOutputStream mBytes = new ByteArrayOutputStream();

        Out u8(int v) {
            mBytes.write(v);
            return this;
        }

        Out u16(int v) {
            mBytes.write(v);
            mBytes.write(v >> 8);
            return this;
        }

        Out u32(int v) {
            u16(v);
            return u16(v >>> 16);
        }

        byte[] bytes() {
            return mBytes.toByteArray();
        }
    }

    private static int u8(byte b) {
        return b & 0xff;
    }

    private static int le16(byte[] b, int i) {
        return u8(b[i]) | (u8(b[i + 1]) << 8);
    }

    private static int le32(byte[] b, int i) {
        return le16(b, i) | (le16(b, i + 2) << 16);
    }

    private static void putLe32(byte[] b, int i, int v) {
        b[i] = (byte) v;
        b[i + 1] = (byte) (v >> 8);
        b[i + 2] = (byte) (v >> 16);
        b[i + 3] = (byte) (v >>> 24);
    }

    /**
     * The frames' CRC32 as the app computes it (command/CCRC32): the bytes, zero-padded to whole
     * little-endian words, through polynomial 04C11DB7 from FFFFFFFF, most significant bit first,
     * no reflection, no final XOR.
     */
    private static int crc32(byte[] b, int off, int len) {
        int crc = 0xFFFFFFFF;
        for (int w = 0; w < len; w += 4) {
            int word = 0;
            for (int k = 0; k < 4 && w + k < len; k++) {
                word |= u8(b[off + w + k]) << (8 * k);
            }
            for (int bit = 0; bit < 32; bit++) {
                boolean top = ((crc ^ word) & 0x80000000) != 0;
                crc <<= 1;
                if (top) {
                    crc = (crc ^ 0x04C11DB7) | 1;
                }
                word <<= 1;
            }
        }
        return crc;
    }

    /** CRC-16/XMODEM: polynomial 1021 from 0. */
    private static int crc16(byte[] data) {
        int crc = 0;
        for (byte b : data) {
            crc ^= u8(b) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
            crc &= 0xFFFF;
        }
        return crc;
    }
}
