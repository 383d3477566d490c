/*
 * Decodes the machine's answers during a firmware update and collects what must be sent next.
 * Processor reads one block and returns a code, and the caller then reads getErrorList or
 * getPackageList according to that code. Nothing in this class empties either list, so entries
 * from earlier blocks stay until the caller removes them.
 */
package tech.a2m2.tank.update;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads one 126-byte block that the machine's bootloader sends during a firmware update: 125
 * bytes and a CRC8CCIIT byte. Byte 0 holds the block type in its top two bits, as in the app's own
 * frames (DataProcessor, Update): 1 (0x40) is an acknowledgement of the app's frames, anything
 * else is a request whose byte 1 is 0x10 (version), 0x11 (failed) or 0x12 (done).
 * An acknowledgement carries in byte 1 the number of frames the machine did not get, followed by
 * their indices, one byte each.
 */
public class BackData {
    private static final int BLOCK_LEN = 125;

    private final List<Integer> mErrorList = new ArrayList<>();
    private final List<byte[]> mPackageList = new ArrayList<>();

    /**
     * Returns 3 when every frame arrived, 1 when some must be sent again (see getErrorList), 2 for
     * a valid request, 4 when a request failed its check (getPackageList then holds the block asking
     * the machine to send it again), and 0 for a damaged acknowledgement.
     */
    public int Processor(byte[] data) {
        // data must hold at least 126 bytes, because byte 125 is read as the check byte; the check
        // itself is computed over the first 125 only.
        byte[] body = Arrays.copyOf(data, BLOCK_LEN);
        boolean valid = new CRC8CCIIT(body).getResult()[BLOCK_LEN] == data[BLOCK_LEN];
        // The shift keeps the sign, so the mask is needed: byte 0xC0 shifts to -1, and & 0x03
        // turns that into 3.
        if (((data[0] >> 6) & 0x03) == 1) {
            if (!valid) {
                return 0;
            }
            // Example: bytes 1 to 4 of 0x03, 0x05, 0x09, 0x0A add 5, 9 and 10 to the list and
            // return 1; a count of 0 returns 3.
            int count = data[1] & 0xff;
            for (int i = 0; i < count; i++) {
                mErrorList.add(data[2 + i] & 0xff);
            }
            return count == 0 ? 3 : 1;
        }
        if (valid) {
            return 2;
        }
        // Type 2 (0x80) marks a block to be sent again, as for the app's re-sent frames.
        byte[] again = new byte[BLOCK_LEN];
        again[0] = (byte) 0x80;
        mPackageList.add(again);
        return 4;
    }

    /** Indices, in the frames of the current block, that the machine asked for again. */
    public List<Integer> getErrorList() {
        return mErrorList;
    }

    /** Blocks to write back to the machine; each is 125 bytes, without its check byte. */
    public List<byte[]> getPackageList() {
        return mPackageList;
    }
}
