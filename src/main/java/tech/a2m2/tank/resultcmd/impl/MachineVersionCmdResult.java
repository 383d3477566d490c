/*
 * Decodes a 21-byte version reply into five 4-byte fields after the command byte, and formats them
 * as a comma-separated string.
 */
package tech.a2m2.tank.resultcmd.impl;

import java.util.Arrays;

import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.command.CCRC32;
import tech.a2m2.tank.resultcmd.BaseCmdResult;

public class MachineVersionCmdResult extends BaseCmdResult {

    public int mVersion = 0;
    public int mVerPCB = 0;
    public int mVerJG = 0;
    public int mVerSN = 0;
    public int mLcd = 0;

    public MachineVersionCmdResult(byte[] datas) {
        // A null buffer leaves every version field at 0, which toString reports as an empty
        // string.
        if (datas != null) {
            decode(datas);
        }
    }

    @Override
    public void decode(byte[] datas) {
        mCmd = CCRC32.bytes2Int(Arrays.copyOfRange(datas, 0, 1));
        mVersion = CCRC32.bytes2Int(Arrays.copyOfRange(datas, 1, 5));
        mVerPCB = CCRC32.bytes2Int(Arrays.copyOfRange(datas, 5, 9));
        mVerJG = CCRC32.bytes2Int( Arrays.copyOfRange( datas, 9, 13 ) );
        mVerSN = CCRC32.bytes2Int(Arrays.copyOfRange(datas, 13, 17));
        mLcd = CCRC32.bytes2Int(Arrays.copyOfRange(datas, 17, 21));
    }

    @Override
    public String toString() {
        // An mVersion of 0 is treated as no version, whatever the other four fields hold.
        if (mVersion == 0) {
            return "";
        } else {
            TankApp.d("得到版本号" + mVersion + "," + mVerPCB + "," + mVerJG + "," + mVerSN + "," + mLcd);
            // For example, 5, 2, 1, 7, 3 gives "5,2,1,7,3"; the same values are logged first.
            return mVersion + "," + mVerPCB + "," + mVerJG + "," + mVerSN + "," + mLcd;
        }
    }
}
