/*
 * Decodes 19 two-byte values after the command byte into the mX, mY and mZ arrays by walking one
 * running offset, so a full reply is 1 + 19 * 2 = 39 bytes.
 */
package tech.a2m2.tank.resultcmd.impl;

import java.util.Arrays;

import tech.a2m2.tank.command.CCRC32;
import tech.a2m2.tank.resultcmd.BaseCmdResult;

public class MachineTongsCmdResult extends BaseCmdResult {
	public int[] mX = new int[3];
	public int[] mY = new int[8];
	public int[] mZ = new int[8];

	public MachineTongsCmdResult(byte[] datas) {
		decode(datas);
	}

	@Override
	public void decode(byte[] datas) {
		// Starts right after the command byte; there is no sequence byte, so mNo stays 0.
		int index = 1;
		mCmd = CCRC32.bytes2Int(Arrays.copyOfRange(datas, 0, 1));
		for (int i = 0; i < 3; i++) {
			mX[i] = CCRC32.bytes2Int(Arrays.copyOfRange(datas, index, index + 2));
			index += 2;
		}
		for (int i = 0; i < 8; i++) {
			mY[i] = CCRC32.bytes2Int(Arrays.copyOfRange(datas, index, index + 2));
			index += 2;
		}
		// mZ begins at offset 1 + (3 + 8) * 2 = 23 and ends at byte 38.
		for (int i = 0; i < 8; i++) {
			mZ[i] = CCRC32.bytes2Int(Arrays.copyOfRange(datas, index, index + 2));
			index += 2;
		}
	}
}
