/*
 * Decodes only the command and sequence bytes and logs them; the factory uses this parser for
 * commands 0, 1, 144, 145 and any unknown command.
 */
package tech.a2m2.tank.resultcmd.impl;

import java.util.Arrays;

import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.command.CCRC32;
import tech.a2m2.tank.resultcmd.BaseCmdResult;

public class SendCodeCmdResult extends BaseCmdResult {
	public SendCodeCmdResult(byte[] datas){
		decode(datas);
	}
	@Override
	public void decode(byte[] datas) {
		mCmd = CCRC32.bytes2Int( Arrays.copyOfRange( datas, 0, 1 ) );
		mNo = CCRC32.bytes2Int( Arrays.copyOfRange( datas, 1, 2 ) );
		TankApp.i("tag","xyz 解析结果::"+"mCmd="+mCmd +" mNo="+mNo);
	}
}
