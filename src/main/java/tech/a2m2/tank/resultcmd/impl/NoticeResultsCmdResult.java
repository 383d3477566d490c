/*
 * Decodes the same seven-byte notice layout as NoticeResultCmdResult but keeps only the type and
 * the four-byte message code, with no text lookup.
 */
package tech.a2m2.tank.resultcmd.impl;

import java.util.Arrays;

import tech.a2m2.tank.command.CCRC32;
import tech.a2m2.tank.resultcmd.BaseCmdResult;

public class NoticeResultsCmdResult extends BaseCmdResult {

	public int mMessageCode;
	public int mType;

	@Override
	public void decode(byte[] datas) {
		mCmd = CCRC32.bytes2Int(Arrays.copyOfRange(datas, 0, 1));
		mNo = CCRC32.bytes2Int(Arrays.copyOfRange(datas, 1, 2));
		mType = CCRC32.bytes2Int(Arrays.copyOfRange(datas, 2, 3));
		mMessageCode = CCRC32.bytes2Int(Arrays.copyOfRange(datas, 3, 7));

	}

	public NoticeResultsCmdResult(byte[] datas) {
		// A null buffer leaves every field at 0.
		if (datas != null) {
			decode(datas);
		}
	}
}
