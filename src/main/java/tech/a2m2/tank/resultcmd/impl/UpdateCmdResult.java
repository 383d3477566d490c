/*
 * Decodes a two-value reply by calling the base class's uint8 reader twice: first the command
 * code, then a result code kept in retuInt.
 */
package tech.a2m2.tank.resultcmd.impl;

import tech.a2m2.tank.resultcmd.BaseCmdResult;

public class UpdateCmdResult extends BaseCmdResult {
    public int retuInt;

    public UpdateCmdResult(byte[] datas) {
        super(datas);
    }

    @Override
    public void decode(byte[] datas) {
        mCmd = uint8();
        retuInt = uint8();
    }
}
