/*
 * Builds a frame of the fixed command 0x7D followed by the raw bytes given to the constructor.
 */
package tech.a2m2.tank.btcmd.impl;

import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.btcmd.BaseCmd;
import tech.a2m2.tank.command.CCRC32;

public class UpdateByteCmd extends BaseCmd {

    public byte[] mReturnCode;


    @Override
    public byte[] encode() {
        // The frame length follows the payload, so 100 bytes give a 101-byte frame; a null payload
        // throws here.
        output = new byte[1 + mReturnCode.length];
        System.arraycopy(CCRC32.int2Bytes(mCmd, 1), 0, output, 0, 1);
        System.arraycopy(mReturnCode, 0, output, 1, mReturnCode.length);
        return output;
    }


    /**
     * Keeps the caller's array, not a copy, so later changes to it show up in encode().
     */
    public UpdateByteCmd(byte[] returnCode) {
        mReturnCode = returnCode;
        this.mCmd = 0x7D;
        this.mNo = TankApp.getOrderNo();
    }
}
