/*
 * Splits data into 124-byte chunks and wraps each one as a FRAME_LEN frame: one header byte, the
 * chunk zero-padded to 124 bytes, then the CRC8CCIIT byte.
 */
package tech.a2m2.tank.update;

import java.util.ArrayList;

import tech.a2m2.tank.TankApp;

public class DataProcessor {
    public static final int FRAME_LEN = 126;
    private ArrayList<byte[]> frameList = new ArrayList<>();
    private byte[] mData;
    private byte mType;

    private byte[] frame(int mNo, byte[] mData) {
        byte[] data = new byte[125];
        // The low six bits carry the frame number within its group of 64 and the top two the type,
        // so frame 2 with type 3 gives 0xC2.
        data[0] = (byte) (mNo | (mType << 6));
        System.arraycopy(mData, 0, data, 1, mData.length);
        return new CRC8CCIIT(data).getResult();
    }

    public ArrayList<byte[]> Writes(byte[] data) {
        // The returned list is this field itself, so the next call clears what an earlier caller
        // still holds.
        frameList.clear();
        this.mData = data;
        int packLen = 126;
        // Ceiling division: 300 bytes give 2 full chunks plus one of 52, so 3 frames, and empty
        // data gives none.
        int packCount = data.length / (packLen - 2);
        if (packCount * (packLen - 2) < data.length) {
            packCount += 1;
        }
        for (int i = 0; i < packCount; i++) {
            TankApp.d("第" + i + "帧");
            // The final frame and the last frame of each 64-frame group get type 3; the others
            // keep the type 0 set at each group's start.
            if (i == packCount - 1 || i % 64 == 63) {
                byte[] head = null;
                if (i == packCount - 1) {
                    head = new byte[data.length - i * (packLen - 2)];
                } else {
                    head = new byte[packLen - 2];
                }
                mType = 3;
                System.arraycopy(mData, i * (packLen - 2), head, 0, head.length);
                frameList.add(frame(i % 64, head));
            } else {
                if (i % 64 == 0) mType = 0;
                byte[] ps = new byte[packLen - 2];
                System.arraycopy(mData, i * (packLen - 2), ps, 0, ps.length);
                frameList.add(frame(i % 64, ps));
            }
        }
        return frameList;
    }
}
