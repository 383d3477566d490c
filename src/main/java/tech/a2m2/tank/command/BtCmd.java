/*
 * Turns one encoded command into numbered transport frames for sending, and joins received frames
 * back into a parsed result. The sending constructor splits the payload into 128-byte bodies and
 * wraps each in a BtFrameNew carrying the frame count, its index and the iid from TankApp, and
 * getAllFrames hands that list out. The static helpers each build a command object and pass its
 * number and encoded bytes to that constructor. The receiving constructor concatenates frame
 * bodies in list order and hands the bytes to BaseResultFactory, leaving cmdResult as its only
 * output.
 */
package tech.a2m2.tank.command;

import java.util.ArrayList;
import java.util.Arrays;

import tech.a2m2.tank.TankApp;
import tech.a2m2.tank.btcmd.impl.MotorWorkCmd;
import tech.a2m2.tank.btcmd.impl.NoticeReturnCmd;
import tech.a2m2.tank.btcmd.impl.ReadMachineCmd;
import tech.a2m2.tank.resultcmd.BaseCmdResult;
import tech.a2m2.tank.resultcmd.BaseResultFactory;

/** 传输的数据包 */
public class BtCmd {
	protected int mFrameCnt = 0;
	
	protected int mOperatorNo = 0;// 注释 operator,操作序号
	protected int mDataSize = 0;
	protected byte[] mDatas;
	public BaseCmdResult cmdResult;
	
	public ArrayList<BtFrameNew> mFrames = new ArrayList<BtFrameNew>();

	/**
	 * A null payload returns early, leaving zero counts and an empty frame list; an empty array
	 * gives zero frames.
	 */
	public BtCmd(int operatorNo, byte[] datas) {
		// operator,操作序号 ，长度
		if (null == datas) {
			return;
		}
		this.mOperatorNo = operatorNo;
		this.mDatas = datas;
		mFrames.clear();
		mDataSize = mDatas.length;
		// Ceiling division: 300 bytes gives 300/128 = 2, and since 2*128 = 256 < 300 the count
		// rises to 3.
		mFrameCnt = mDataSize / CmdConstants.BT_FRAME_BODY_SIZE;
		if (mFrameCnt * CmdConstants.BT_FRAME_BODY_SIZE < mDataSize) {
			mFrameCnt++;// 根据总共的长度和每个数据包 的长度计算出总共数据包的个数
		}
		// The iid is read once and stamped on every frame of this command.
		int miid=TankApp.getIid();
		TankApp.d("IIDLIST_miid",String.valueOf(miid));
		TankApp.e("tag", "ljc iid::"+miid);
		// 循环构建每个帧
		byte[] bodyData ;
		BtFrameNew btFrame;
		for (int i = 0; i < mFrameCnt; i++) {
			if (i == mFrameCnt - 1) {				
				
				int lastBodySize;
				// With several frames the last body is the remainder, e.g. 300 - 2*128 = 44 bytes;
				// a single frame carries the whole payload, which the general formula would also
				// give since i is 0.
				if(mFrameCnt == 1){//get last body size
					
					lastBodySize = mDataSize;
					
				}else{
					lastBodySize = mDataSize - i * CmdConstants.BT_FRAME_BODY_SIZE;
				}
				
				bodyData = new byte[lastBodySize];//每个帧包含的数据长度
				System.arraycopy(mDatas, i * CmdConstants.BT_FRAME_BODY_SIZE,bodyData, 0, lastBodySize);
			} else {
				bodyData = Arrays.copyOfRange(mDatas, i* CmdConstants.BT_FRAME_BODY_SIZE,	(i + 1) * CmdConstants.BT_FRAME_BODY_SIZE);
			}

			btFrame = new BtFrameNew(mFrameCnt, i, miid, bodyData);
			mFrames.add(btFrame);
		}
	}

	/**
	 * Each helper builds its command, encodes it and wraps the bytes with that command's mNo as
	 * the operator number.
	 */
	public static BtCmd getBtCmdHeart(){
		ReadMachineCmd rmc = new ReadMachineCmd(CmdConstants.BT_CMD_OP_CHCEK);
		BtCmd btcmd = new BtCmd(rmc.mNo,rmc.encode());
		return btcmd;
	}
	
	public static BtCmd getBtCmdPause(){
		ReadMachineCmd rmc = new ReadMachineCmd(CmdConstants.BT_CMD_OP_PAUSE);
		BtCmd btcmd = new BtCmd(rmc.mNo,rmc.encode());
		return btcmd;
	}

	public static BtCmd getBtCmdContinue(){
		ReadMachineCmd rmc = new ReadMachineCmd(CmdConstants.BT_CMD_OP_CONTINUE);
		BtCmd btcmd = new BtCmd(rmc.mNo,rmc.encode());
		return btcmd;
	}
	
	public static BtCmd getBtCmdStop(){
		ReadMachineCmd rmc = new ReadMachineCmd(CmdConstants.BT_CMD_OP_MOTOR_STOP);
		BtCmd btcmd = new BtCmd(rmc.mNo,rmc.encode());
		return btcmd;
	}
	public static BtCmd getBtReadCmdStop(){
		ReadMachineCmd rmc = new ReadMachineCmd(CmdConstants.BT_CMD_OP_STOP);
		BtCmd btcmd = new BtCmd(rmc.mNo,rmc.encode());
		return btcmd;
	}

	public static BtCmd getBtReadCmdReset(){
		ReadMachineCmd rmc = new ReadMachineCmd(CmdConstants.BT_MACHINE_RESET);
		BtCmd btcmd = new BtCmd(rmc.mNo,rmc.encode());
		return btcmd;
	}
	
	public static BtCmd getBtCmdMotorStop(){
		ReadMachineCmd rmc = new ReadMachineCmd(CmdConstants.BT_CMD_OP_MOTOR_STOP);
		BtCmd btcmd = new BtCmd(rmc.mNo,rmc.encode());
		return btcmd;
	}
	
	public static BtCmd getBtCmdMotorWork(int time){
		MotorWorkCmd mwc = new MotorWorkCmd(time);
		BtCmd btcmd = new BtCmd(mwc.mNo,mwc.encode());
		return btcmd;
	}
	public static BtCmd getBtMachineState(){
		ReadMachineCmd rmc = new ReadMachineCmd(CmdConstants.BT_CMD_OP_READ_STATE);
		BtCmd btcmd = new BtCmd(rmc.mNo,rmc.encode());
		return btcmd;
	}
	public static BtCmd getNoticeHeart(int returnCode,int no){
		NoticeReturnCmd nrc = new NoticeReturnCmd(returnCode, no);
		BtCmd btcmd = new BtCmd(nrc.mNo,nrc.encode());
		return btcmd;
	}

	/**
	 * Expects a non-empty list in sequence order: frame x lands at offset x*128, the count comes
	 * from the first frame, and every frame but the last must carry a full 128-byte body.
	 * mOperatorNo, mDatas and mDataSize are left unset here.
	 */
	public BtCmd(ArrayList<BtFrameNew> receveData) {
		this.mFrames = new ArrayList<BtFrameNew>();
		this.mFrameCnt = receveData.get(0).getFrameCnt();
		int dataSize = 0;
		for (BtFrameNew item : receveData) {
			dataSize += item.mDataLen;
		}
		byte[] datas = new byte[dataSize];
		// 按帧序号把每帧的数据拼接起来
		for (int x = 0; x < mFrameCnt; x++) {
			if (x == mFrameCnt - 1){
				System.arraycopy(receveData.get(x).mData, 0, datas, x * CmdConstants.BT_FRAME_BODY_SIZE, receveData.get(x).mDataLen);
			} else {
				System.arraycopy(receveData.get(x).mData, 0, datas, x * CmdConstants.BT_FRAME_BODY_SIZE, CmdConstants.BT_FRAME_BODY_SIZE);
			}
		}
		
		cmdResult = BaseResultFactory.getCmdResult(datas);
	}
	public int getOperateNo() {
		return mOperatorNo;
	}
	
	/**
	 * Returns the live list, not a copy, so a caller that edits it changes this command's frames.
	 */
	public ArrayList<BtFrameNew> getAllFrames(){
		TankApp.v("mFrames----->size", String.valueOf(mFrames.size()));
		return mFrames;
	}
	
	/** 得到原始数据 */
	public byte[] getDatas(){
		return mDatas;
	}

	@Override
	public String toString() {
		String print = "Cmd,";
		print += "op: " + Integer.toHexString(mOperatorNo) + ";";
		print += "frames: " + mFrameCnt + ";";
		print += "size: " + Integer.toHexString(mDataSize) + ";";
		print += "body: ";
		return print;
	}
}
