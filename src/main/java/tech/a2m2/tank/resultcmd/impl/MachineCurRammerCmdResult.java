package tech.a2m2.tank.resultcmd.impl;

import tech.a2m2.tank.resultcmd.BaseCmdResult;

public class MachineCurRammerCmdResult extends BaseCmdResult {
    public int mXParam;//  轨道位置
    public int mYParam;// 柄距 Y UINT32 实际坐标上车床坐标值
    public int mCXY;  //C相对位置
    public int mShoulderX; //肩宽位置
    public int mCXY2;//第二钥匙
    public int mShoulderX2;//第二钥匙
    public int mE;
    public int mF;

	public MachineCurRammerCmdResult(byte[] datas) {
		super(datas);
	}

	@Override
	public void decode(byte[] datas) {
		// Fields are read in wire order, so mCXY2 comes before mShoulderX here; reordering these
		// lines changes which bytes each field gets.
		mCmd = uint8(); // 条令值
        mXParam = uint32(); // 借势X
        mYParam = uint32(); // 借势Y
        mCXY = uint32();
        mCXY2 = uint32();
		mShoulderX = uint32(); // 肩宽

        mShoulderX2 = uint32(); // 肩宽
	}
}
