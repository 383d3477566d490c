/*
 * Builds a frame of command byte, order number and the key data, followed by four bytes that
 * encode() leaves zero.
 */
package tech.a2m2.tank.btcmd.impl;

import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.btcmd.BaseCmd;
import tech.a2m2.tank.command.CCRC32;

public class ReadCodeCmd extends BaseCmd {
    private byte[] keyData;
    private int len;

    /**
     * With null key data nothing is set, so the command, order number and len stay zero and
     * keyData stays null.
     */
    public ReadCodeCmd(int mCmd, byte[] keyData) {
        if (keyData != null) {
            this.mCmd = mCmd;
            this.mNo = TankApp.getOrderNo();
            this.keyData = keyData;
            len = keyData.length;
        }
    }

    @Override
    public byte[] encode() {
        // For example, 10 bytes of key data give a 16-byte frame: 1 + 1 + 10 + 4.
        output = new byte[1 + 1 + len + 4];
        System.arraycopy(CCRC32.int2Bytes(mCmd, 1), 0, output, 0, 1);
        System.arraycopy(CCRC32.int2Bytes(mNo, 1), 0, output, 1, 1);
        System.arraycopy(keyData, 0, output, 2, len);
        return output;
    }
}
