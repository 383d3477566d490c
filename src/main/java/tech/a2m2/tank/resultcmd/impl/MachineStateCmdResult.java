/*
 * Decodes a state reply from the command and sequence bytes plus a state value whose width depends
 * on the command, then logs it.
 */
package tech.a2m2.tank.resultcmd.impl;

import java.util.Arrays;

import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.command.CCRC32;
import tech.a2m2.tank.resultcmd.BaseCmdResult;

public class MachineStateCmdResult extends BaseCmdResult {
	public int state = -1;

	public MachineStateCmdResult(byte[] datas) {
		decode(datas);
	}

	@Override
	public void decode(byte[] datas) {
		mCmd = CCRC32.bytes2Int(Arrays.copyOfRange(datas, 0, 1));
		mNo = CCRC32.bytes2Int(Arrays.copyOfRange(datas, 1, 2));
		// Command 0x23 (35) carries a two-byte state in bytes 2 and 3; commands 3 and 33 carry one
		// byte at offset 2.
		if (mCmd == 0x23) {
			state = CCRC32.bytes2Int(Arrays.copyOfRange(datas, 2, 4));
		} else {
			state = CCRC32.bytes2Int(Arrays.copyOfRange(datas, 2, 3));
		}
		TankApp.i("tag", "xyz 查询机器状态解析结果::" + "mCmd=" + mCmd + " mNo=" + mNo +" state="+state);
	}
}
