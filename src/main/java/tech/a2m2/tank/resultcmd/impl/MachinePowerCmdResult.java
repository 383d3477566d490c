/*
 * Decodes a four-byte power reply by fixed offsets: command, power level, battery and type, one
 * byte each.
 */
package tech.a2m2.tank.resultcmd.impl;

import java.util.Arrays;

import tech.a2m2.tank.command.CCRC32;
import tech.a2m2.tank.resultcmd.BaseCmdResult;

public class MachinePowerCmdResult extends BaseCmdResult{
	public int type;
	public MachinePowerCmdResult(byte[] datas){
		decode(datas);
	}
		@Override
		public void decode(byte[] datas) {
			mCmd = CCRC32.bytes2Int( Arrays.copyOfRange( datas, 0, 1 ) );
			// Byte 1 is reduced by 48, so a byte value of 51 yields power 3.
			power = CCRC32.bytes2Int( Arrays.copyOfRange( datas, 1, 2 ) ) - 48;
			battery = CCRC32.bytes2Int( Arrays.copyOfRange( datas, 2, 3 ) );
			type = CCRC32.bytes2Int( Arrays.copyOfRange( datas, 3, 4 ) );
		}

        public int battery;
		public int power;
	}
