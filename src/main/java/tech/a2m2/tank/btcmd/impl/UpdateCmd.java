/*
 * Builds a three-byte frame with the fixed command 0x7D in byte 0 and a one-byte return code in
 * byte 1.
 */
package tech.a2m2.tank.btcmd.impl;

import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.btcmd.BaseCmd;
import tech.a2m2.tank.command.CCRC32;

public class UpdateCmd extends BaseCmd {

    public int mReturnCode = -1;

    public UpdateCmd(int returnCode) {
        mReturnCode = returnCode;
        this.mCmd = 0x7D;
        this.mNo = TankApp.getOrderNo();
    }

    @Override
    public byte[] encode() {
        output = new byte[3];
        System.arraycopy(CCRC32.int2Bytes(mCmd, 1), 0, output, 0, 1);
        // The return code fills byte 1, and byte 2 stays zero.
        System.arraycopy(CCRC32.int2Bytes(mReturnCode, 1), 0, output, 1, 1);
        return output;
    }
}
