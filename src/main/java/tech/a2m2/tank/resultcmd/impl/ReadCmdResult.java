/*
 * Decodes a three-byte reply through the base cursor: command, sequence and a one-byte result
 * stored in retuInt.
 */
package tech.a2m2.tank.resultcmd.impl;

import tech.a2m2.tank.resultcmd.BaseCmdResult;

public class ReadCmdResult extends BaseCmdResult {
	public int retuInt; // 读取结果

	public ReadCmdResult(byte[] datas) {
		super(datas);
	}

	@Override
	public void decode(byte[] datas) {
		mCmd = uint8(); // 条令值(车床发送过来)
		mNo = uint8(); // 序号
		retuInt = uint8();
	}
}
