/*
 * Builds a three-byte read frame of command byte, a new order number from TankApp and a one-byte
 * cut type.
 */
package tech.a2m2.tank.btcmd.impl;

import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.btcmd.BaseCmd;
import tech.a2m2.tank.command.CCRC32;

public class ReadMachineCmd extends BaseCmd {
    private int mCut;

    public ReadMachineCmd(int mCmd, int nType) {
        this.mCmd = mCmd;
        this.mNo = TankApp.getOrderNo();
        mCut = nType;
    }

    /**
     * The cut type is zero, so byte 2 of the frame is zero.
     */
    public ReadMachineCmd(int mCmd) {
        this.mCmd = mCmd;
        this.mNo = TankApp.getOrderNo();
        mCut = 0;
    }

    @Override
    public byte[] encode() {
        output = new byte[3];
        System.arraycopy(CCRC32.int2Bytes(mCmd, 1), 0, output, 0, 1);
        System.arraycopy(CCRC32.int2Bytes(mNo, 1), 0, output, 1, 1);
        // Only one byte of the cut type is copied into byte 2.
        System.arraycopy(CCRC32.int2Bytes(mCut, 1), 0, output, 2, 1);
        return output;
    }
}
