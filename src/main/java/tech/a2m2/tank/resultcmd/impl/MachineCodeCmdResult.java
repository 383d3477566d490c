/*
 * Decodes a 14-byte machine serial reply, then logs it: command and sequence bytes, then three
 * 4-byte chunks converted by CCRC32.bytes2Int into mSn1 to mSn3.
 */
package tech.a2m2.tank.resultcmd.impl;

import java.util.Arrays;

import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.command.CCRC32;
import tech.a2m2.tank.resultcmd.BaseCmdResult;

public class MachineCodeCmdResult extends BaseCmdResult {
	public int mSn1 = -1;
	public int mSn2 = -1;
	public int mSn3 = -1;

	public MachineCodeCmdResult(byte[] datas) {
		decode(datas);
	}

	@Override
	public void decode(byte[] datas) {
		mCmd = CCRC32.bytes2Int(Arrays.copyOfRange(datas, 0, 1));
		mNo = CCRC32.bytes2Int(Arrays.copyOfRange(datas, 1, 2));

		// Arrays.copyOfRange pads with zeros when the buffer ends inside a chunk, and throws when
		// it ends before the chunk starts.
		mSn1 = CCRC32.bytes2Int(Arrays.copyOfRange(datas, 2, 6));
		mSn2 = CCRC32.bytes2Int(Arrays.copyOfRange(datas, 6, 10));
		mSn3 = CCRC32.bytes2Int(Arrays.copyOfRange(datas, 10, 14));
		TankApp.i("tag", "xyz 读取机器编号结果::" + "mCmd=" + mCmd + " mNo=" + mNo + " mSn1=" + mSn1 + " mSn2=" + mSn2 + " mSn3=" + mSn3);
	}
}
