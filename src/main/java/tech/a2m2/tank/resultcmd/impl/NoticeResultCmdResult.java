/*
 * Decodes a seven-byte notice reply (command, sequence, type, four-byte message code) and turns
 * the code into display texts. A type of 1 also gets an error title built from the code in hex.
 * The working and content texts come from MachineErrorUtils, given the code and type, and both are
 * logged.
 */
package tech.a2m2.tank.resultcmd.impl;

import java.util.Arrays;

import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.command.CCRC32;
import tech.a2m2.tank.resultcmd.BaseCmdResult;
import tech.a2m2.tank.utils.MachineErrorUtils;

public class NoticeResultCmdResult extends BaseCmdResult {

	public int mTlen;
	public String mTitleText;
	public String mContentText;
	public int mType; // 1 时为错误
	public int mMessageCode;
	public String mWorkingText;

	@Override
	public void decode(byte[] datas) {
		mCmd = CCRC32.bytes2Int(Arrays.copyOfRange(datas, 0, 1));
        mNo = CCRC32.bytes2Int(Arrays.copyOfRange(datas, 1, 2));
		mType = CCRC32.bytes2Int(Arrays.copyOfRange(datas, 2, 3));
        mMessageCode = CCRC32.bytes2Int(Arrays.copyOfRange(datas, 3, 7));
        if (mType == 1) {
            // For example, code 255 gives "Error:0xFF"; for any other type mTitleText stays null.
            mTitleText = "Error:0x" + Integer.toHexString(mMessageCode).toUpperCase();
        }
        MachineErrorUtils machineErrorUtils = new MachineErrorUtils(mMessageCode, mType);
        mWorkingText = machineErrorUtils.getWorkingText();
        mContentText = machineErrorUtils.getMessageText();
        TankApp.i("tag", "xyz 读取机器编号结果::" + "mCmd=" + mCmd + " mNo=" + mNo + " mType=" + mType + "mMessageCode=" + Integer.toHexString(mMessageCode) + "mWorkingText" + mWorkingText + "mContentText" + mContentText);

        TankApp.i("tag", "xyz 读取机器编号结果::" + "mCmd=" + mCmd + " mNo=" + mNo + " mTlen=" + mTlen + " mTitleText=" + mTitleText + " mContentText=" + mContentText + " mType=" + mType);
	}

	public NoticeResultCmdResult(byte[] datas) {
		// A null buffer skips decoding, leaving the strings null and the numbers 0.
		if (datas != null) {
			decode(datas);
		}
	}
}
