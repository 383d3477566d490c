/*
 * Builds a four-byte motor frame of the fixed command 0x12, a new order number from TankApp and
 * the time in the last two bytes.
 */
package tech.a2m2.tank.btcmd.impl;

import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.btcmd.BaseCmd;
import tech.a2m2.tank.command.CCRC32;

public class MotorWorkCmd extends BaseCmd {

    private int mTime;

    @Override
    public byte[] encode() {
        output = new byte[4];
        System.arraycopy(CCRC32.int2Bytes(mCmd, 1), 0, output, 0, 1);
        System.arraycopy(CCRC32.int2Bytes(mNo, 1), 0, output, 1, 1);
        // Only two bytes of the time are copied, filling bytes 2 and 3.
        System.arraycopy(CCRC32.int2Bytes(mTime, 2), 0, output, 2, 2);
        return output;
    }

    public MotorWorkCmd(int mTime) {
        this.mTime = mTime;
        this.mCmd = 0x12;
        this.mNo = TankApp.getOrderNo();
    }
}
