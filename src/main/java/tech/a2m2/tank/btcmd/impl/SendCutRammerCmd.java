/*
 * Builds a 25-byte frame of the fixed command 0x2B followed by six four-byte parameters in the
 * order X, Y, CXY, CXY2, ShoulderX, ShoulderX2.
 */
package tech.a2m2.tank.btcmd.impl;

import tech.a2m2.tank.btcmd.BaseCmd;
import tech.a2m2.tank.command.CCRC32;

public class SendCutRammerCmd extends BaseCmd {
    int mXParame;
    int mYParame;
    int mE;
    int mF;
    int mCXY;
    int mCXY2;
    int mShoulderX;
    int mShoulderX2;
    @Override
    public byte[] encode() {
        // Offsets step by four from 1: X at 1, Y at 5, CXY at 9, CXY2 at 13, ShoulderX at 17 and
        // ShoulderX2 at 21, ending at byte 24.
        output = new byte[25];//1+4*6
        System.arraycopy(CCRC32.int2Bytes(mCmd, 1), 0, output, 0, 1);
        System.arraycopy(CCRC32.int2Bytes(mXParame, 4), 0, output, 1, 4);
        System.arraycopy(CCRC32.int2Bytes(mYParame, 4), 0, output, 5, 4);
        System.arraycopy(CCRC32.int2Bytes(mCXY, 4), 0, output, 9, 4);
        System.arraycopy(CCRC32.int2Bytes(mCXY2, 4), 0, output, 13, 4);
        System.arraycopy(CCRC32.int2Bytes(mShoulderX, 4), 0, output, 17, 4);
        System.arraycopy(CCRC32.int2Bytes(mShoulderX2, 4), 0, output, 21, 4);
        return output;
    }

    /**
     * Stores the six values as given, and encode() reads them on each call.
     */
    public SendCutRammerCmd(int mXParame,int mYParame,int mCXY,int mCXY2,int mShoulderX,int mShoulderX2) {
        this.mCmd = 0x2B;
        this.mXParame=mXParame;
        this.mYParame=mYParame;
        this.mCXY=mCXY;
        this.mCXY2=mCXY2;
        this.mShoulderX=mShoulderX;
        this.mShoulderX2=mShoulderX2;
    }
}
