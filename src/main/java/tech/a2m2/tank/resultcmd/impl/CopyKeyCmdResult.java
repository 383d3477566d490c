/*
 * Decodes a six-byte reply through the base cursor: a command byte, a one-byte side type, then two
 * little-endian 16-bit values for tooth count and mA. No sequence byte is read, so mNo stays 0.
 */
package tech.a2m2.tank.resultcmd.impl;

import tech.a2m2.tank.resultcmd.BaseCmdResult;

public class CopyKeyCmdResult extends BaseCmdResult {
	public int mSide;// 待制作标准钥匙槽道类型
    public int mToothCount;// 标准钥匙齿总数
    public int mA;

	public CopyKeyCmdResult(byte[] datas) {
		super(datas);
	}

	@Override
	public void decode(byte[] datas) {
		mCmd = uint8(); // 条令值(车床发送过来)
		mSide = uint8(); // 待制作标准钥匙槽道类型
		mToothCount = uint16(); // 钥匙齿总数
		mA = uint16();
	}
}
