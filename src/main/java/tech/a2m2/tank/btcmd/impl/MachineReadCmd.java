/*
 * Builds a frame of command byte and order number, then appends the type as four big-endian bytes
 * through addBytes.
 */
package tech.a2m2.tank.btcmd.impl;

import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.btcmd.BaseCmd;
import tech.a2m2.tank.command.CCRC32;

public class MachineReadCmd extends BaseCmd {

    byte[] bytes;
    public MachineReadCmd(int mCmd, int nType) {
        this.mCmd = mCmd;
        this.mNo = TankApp.getOrderNo();
        // The type is split once here, and encode() reuses the stored bytes on every call.
        bytes = intToByteArray(nType);
    }

    @Override
    public byte[] encode() {
        output = new byte[3];
        System.arraycopy(CCRC32.int2Bytes(mCmd, 1), 0, output, 0, 1);
        System.arraycopy(CCRC32.int2Bytes(mNo, 1), 0, output, 1, 1);
        // The three-byte start leaves byte 2 zero, so the type lands in bytes 3 to 6 and the frame
        // is seven bytes long.
        output = addBytes(output,bytes);
        return output;
    }

    /**
     * Returns a new array holding data1 followed by data2 without changing either one; a null
     * argument throws when its length is read.
     */
    public static byte[] addBytes(byte[] data1, byte[] data2) {
        byte[] data3 = new byte[data1.length + data2.length];
        System.arraycopy(data1, 0, data3, 0, data1.length);
        System.arraycopy(data2, 0, data3, data1.length, data2.length);
        return data3;
    }

    /**
     * Splits the value high byte first, e.g. 0x01020304 gives {1, 2, 3, 4} and -1 gives four 0xFF
     * bytes.
     */
    public byte[] intToByteArray(int a) {
        return new byte[]{
                (byte) ((a >> 24) & 0xFF),
                (byte) ((a >> 16) & 0xFF),
                (byte) ((a >> 8) & 0xFF),
                (byte) (a & 0xFF)
        };
    }
}
