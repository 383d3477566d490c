// Stand-in for YModem com.bw.yml (not served by Maven Central): a YModem sender (CRC-16
// variant) that needs no link of its own. Packets go out through YModemListener.onDataReady; the
// receiver's reply bytes are fed to onReceiveData. One file per batch:
//   receiver 'C'          -> block 0: file name, NUL, size in decimal (SOH, 128 bytes)
//   ACK, then 'C'         -> data blocks 1, 2, ... of sendSize bytes (STX for 1024, SOH for 128),
//   ACK                   -> next block, padded with 0x1A at the end; after the last one, EOT
//   ACK of EOT            -> an empty block 0 (end of batch); its ACK -> onSuccess
// NAK re-sends the last packet; CAN ends the transfer with onFailed.
package com.bw.yml;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class YModem {

    private static final byte SOH = 0x01;
    private static final byte STX = 0x02;
    private static final byte EOT = 0x04;
    private static final byte ACK = 0x06;
    private static final byte NAK = 0x15;
    private static final byte CAN = 0x18;
    private static final byte C = 0x43;
    private static final byte PAD = 0x1A;

    private static final int IDLE = 0;
    private static final int WAIT_START = 1;
    private static final int HEADER_SENT = 2;
    private static final int WAIT_DATA_START = 3;
    private static final int DATA_SENT = 4;
    private static final int EOT_SENT = 5;
    private static final int END_SENT = 6;

    private final String mFilePath;
    private final String mFileName;
    private final int mBlockSize;
    private final YModemListener mListener;

    private byte[] mData;
    private int mState = IDLE;
    /** Bytes of the file acknowledged by the receiver. */
    private int mAcked;
    private int mBlockNo;
    /** The last packet sent, for a re-send on NAK. */
    private byte[] mPacket;

    private YModem(Builder builder) {
        mFilePath = builder.mFilePath;
        mFileName = builder.mFileName;
        mBlockSize = builder.mSendSize;
        mListener = builder.mListener;
    }

    /** Reads the file and waits for the receiver's 'C'. */
    public synchronized void start() {
        File file = new File(mFilePath);
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            mData = new byte[(int) file.length()];
            in.readFully(mData);
        } catch (IOException e) {
            mState = IDLE;
            mListener.onFailed(e.toString());
            return;
        }
        mAcked = 0;
        mBlockNo = 0;
        mPacket = null;
        mState = WAIT_START;
    }

    /** The file's length in bytes, once start has read it. */
    public synchronized int getFileByyeSize() {
        return mData == null ? 0 : mData.length;
    }

    /** Handles the receiver's reply bytes in order. */
    public synchronized void onReceiveData(byte[] data) {
        for (byte b : data) {
            onByte(b);
        }
    }

    private void onByte(byte b) {
        if (mState == IDLE) {
            return;
        }
        if (b == CAN) {
            mState = IDLE;
            mListener.onFailed("Transfer cancelled by the receiver");
            return;
        }
        // NAK asks again for the packet still waiting for its answer.
        if (b == NAK && mState != WAIT_START && mState != WAIT_DATA_START) {
            send(mPacket);
            return;
        }
        switch (mState) {
            case WAIT_START:
                if (b == C) {
                    send(header());
                    mState = HEADER_SENT;
                }
                break;
            case HEADER_SENT:
                if (b == ACK) {
                    mState = WAIT_DATA_START;
                }
                break;
            case WAIT_DATA_START:
                if (b == C) {
                    sendNext();
                }
                break;
            case DATA_SENT:
                if (b == ACK) {
                    mAcked = Math.min(mAcked + mBlockSize, mData.length);
                    mListener.onProgress(mAcked, mData.length);
                    sendNext();
                }
                break;
            case EOT_SENT:
                if (b == ACK) {
                    send(block(0, new byte[128]));
                    mState = END_SENT;
                }
                break;
            case END_SENT:
                if (b == ACK) {
                    mState = IDLE;
                    mListener.onSuccess();
                }
                break;
        }
    }

    /** Sends the block after the acknowledged bytes, or EOT when the whole file is through. */
    private void sendNext() {
        if (mAcked >= mData.length) {
            send(new byte[]{EOT});
            mState = EOT_SENT;
            return;
        }
        byte[] payload = new byte[mBlockSize];
        Arrays.fill(payload, PAD);
        System.arraycopy(mData, mAcked, payload, 0, Math.min(mBlockSize, mData.length - mAcked));
        mBlockNo++;
        send(block(mBlockNo, payload));
        mState = DATA_SENT;
    }

    private byte[] header() {
        byte[] name = mFileName.getBytes(StandardCharsets.US_ASCII);
        byte[] size = String.valueOf(mData.length).getBytes(StandardCharsets.US_ASCII);
        byte[] payload = new byte[name.length + size.length + 2 <= 128 ? 128 : 1024];
        System.arraycopy(name, 0, payload, 0, name.length);
        System.arraycopy(size, 0, payload, name.length + 1, size.length);
        return block(0, payload);
    }

    /** [SOH|STX, no, ~no, payload, CRC-16 high, low]; SOH for 128-byte payloads, STX otherwise. */
    private static byte[] block(int no, byte[] payload) {
        byte[] packet = new byte[payload.length + 5];
        packet[0] = payload.length == 128 ? SOH : STX;
        packet[1] = (byte) no;
        packet[2] = (byte) ~no;
        System.arraycopy(payload, 0, packet, 3, payload.length);
        int crc = crc16(payload);
        packet[packet.length - 2] = (byte) (crc >> 8);
        packet[packet.length - 1] = (byte) crc;
        return packet;
    }

    /** CRC-16/XMODEM: polynomial 0x1021, initial value 0. */
    private static int crc16(byte[] data) {
        int crc = 0;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
            crc &= 0xFFFF;
        }
        return crc;
    }

    private void send(byte[] packet) {
        mPacket = packet;
        mListener.onDataReady(packet);
    }

    public static class Builder {
        private String mFilePath;
        private String mFileName;
        private int mSendSize = 1024;
        private YModemListener mListener;

        /** The sender needs no context; the call is kept for the app's builder chain. */
        public Builder with(Context context) {
            return this;
        }

        public Builder filePath(String filePath) {
            mFilePath = filePath;
            return this;
        }

        /** The name sent in block 0. */
        public Builder fileName(String fileName) {
            mFileName = fileName;
            return this;
        }

        /** Data block size: 1024 (STX blocks) or 128 (SOH blocks). */
        public Builder sendSize(int sendSize) {
            mSendSize = sendSize;
            return this;
        }

        public Builder callback(YModemListener listener) {
            mListener = listener;
            return this;
        }

        public YModem build() {
            return new YModem(this);
        }
    }
}
