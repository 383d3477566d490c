/*
 * Builds a three-byte reply frame with the fixed command 0x7B in byte 0 and the caller's order
 * number in byte 1.
 */
package tech.a2m2.tank.btcmd.impl;

import tech.a2m2.tank.btcmd.BaseCmd;
import tech.a2m2.tank.command.CCRC32;

public class KeyReturnCmd extends BaseCmd {


    @Override
    public byte[] encode() {
        output = new byte[3];
        System.arraycopy(CCRC32.int2Bytes(mCmd, 1), 0, output, 0, 1);
        System.arraycopy(CCRC32.int2Bytes(mNo, 1), 0, output, 1, 1);
        return output;
    }

    /**
     * The order number comes from the caller, not from TankApp.
     */
    public KeyReturnCmd(int mOrderNo) {
        this.mCmd = 0x7B;
        this.mNo = mOrderNo;
    }

}
