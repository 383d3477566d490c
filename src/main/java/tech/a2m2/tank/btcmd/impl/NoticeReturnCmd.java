/*
 * Builds a three-byte reply frame of the fixed command 0x86, the caller's order number and a
 * one-byte reply code.
 */
package tech.a2m2.tank.btcmd.impl;

import tech.a2m2.tank.btcmd.BaseCmd;
import tech.a2m2.tank.command.CCRC32;

public class NoticeReturnCmd extends BaseCmd {

    private int mReturnCode = -1;

    /**
     * Reuses the order number passed in instead of drawing a new one from TankApp.
     */
    public NoticeReturnCmd(int replyCode, int mOrderNo) {
        mReturnCode = replyCode;
        this.mCmd = 0x86;
        this.mNo = mOrderNo;
    }

    @Override
    public byte[] encode() {
        output = new byte[3];
        System.arraycopy(CCRC32.int2Bytes(mCmd, 1), 0, output, 0, 1);
        System.arraycopy(CCRC32.int2Bytes(mNo, 1), 0, output, 1, 1);
        System.arraycopy(CCRC32.int2Bytes(mReturnCode, 1), 0, output, 2, 1);
        return output;
    }
}
