/*
 * Builds a five-byte speed frame of command byte, a new order number from TankApp and one byte
 * each for move, cut and read speed. The speeds are set through setters after construction and
 * read only when encode() runs, so the setters must be called before encoding.
 */
package tech.a2m2.tank.btcmd.impl;

import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.btcmd.BaseCmd;
import tech.a2m2.tank.command.CCRC32;

public class SpeedCmd extends BaseCmd {
    private int   MoveSpeed;
    public int getMoveSpeed() {
        return MoveSpeed;
    }

    public void setMoveSpeed(int moveSpeed) {
        MoveSpeed = moveSpeed;
    }

    public int getCutSpeed() {
        return CutSpeed;
    }

    public void setCutSpeed(int cutSpeed) {
        CutSpeed = cutSpeed;
    }

    private int   CutSpeed;
    private int ReadSpeed;

    public void setReadSpeed(int readSpeed) {
        ReadSpeed = readSpeed;
    }

    /**
     * The speeds start at zero until their setters are called.
     */
    public SpeedCmd(int cmd) {
        this.mCmd = cmd;
        this.mNo = TankApp.getOrderNo();
    }
    @Override
    public byte[] encode() {
        // Byte layout: 0 command, 1 order number, 2 move speed, 3 cut speed, 4 read speed.
        output = new byte[5];
        System.arraycopy(CCRC32.int2Bytes(mCmd, 1), 0, output, 0, 1);
        System.arraycopy(CCRC32.int2Bytes(mNo, 1), 0, output, 1, 1);
        System.arraycopy(CCRC32.int2Bytes(MoveSpeed, 1), 0, output, 2, 1);
        System.arraycopy(CCRC32.int2Bytes(CutSpeed, 1), 0, output, 3, 1);
        System.arraycopy(CCRC32.int2Bytes(ReadSpeed, 1), 0, output, 4, 1);
        return output;
    }
}
