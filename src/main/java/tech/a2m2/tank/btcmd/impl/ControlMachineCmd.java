/*
 * Builds a four-byte control frame of command byte, order number, type and down flag, each placed
 * as one byte taken from CCRC32.int2Bytes.
 */
package tech.a2m2.tank.btcmd.impl;

import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.btcmd.BaseCmd;
import tech.a2m2.tank.command.CCRC32;

/**
 * 改机台控制
 */
public class ControlMachineCmd extends BaseCmd {

    private int mType = 0;
    private final int mCmd;
    private int isDown = 0;

    public final int mNo;

    /**
     * Type and down flag stay zero here, so encode() writes zeros into bytes 2 and 3.
     */
    public ControlMachineCmd(int mCmd) {
        this.mCmd = mCmd;
        this.mNo = TankApp.getOrderNo();
    }

    public ControlMachineCmd(int mCmd, int nType, int down) {
        this.mCmd = mCmd;
        this.mNo = TankApp.getOrderNo();
        mType = nType;
        isDown = down;
    }


    @Override
    public byte[] encode() {

        // A new array is made on each call, so a frame returned earlier is not altered by a later
        // encode().
        output = new byte[4];
        System.arraycopy(CCRC32.int2Bytes(mCmd, 1), 0, output, 0, 1);
        System.arraycopy(CCRC32.int2Bytes(mNo, 1), 0, output, 1, 1);
        System.arraycopy(CCRC32.int2Bytes(mType, 1), 0, output, 2, 1);
        System.arraycopy(CCRC32.int2Bytes(isDown, 1), 0, output, 3, 1);
        return output;
    }


}
