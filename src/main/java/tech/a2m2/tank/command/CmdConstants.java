/*
 * Holds the integer constants shared by the command layer: field widths of the transport frame,
 * the 128-byte body limit, operation codes sent to the machine and result codes it returns.
 * Several names share a value, for instance BT_CMD_NONCONDUCTING_CUTC and FOLDKEY_BT_CMD are both
 * 0x8C, and BT_CMD_OP_TONGS and SETTING_CHANGE_FIXTURE are both 0x22, so a code alone cannot tell
 * them apart. The set of supported operations is filled once when the class loads and is read only
 * through isSupportOp.
 */
package tech.a2m2.tank.command;

import java.util.HashSet;

@SuppressWarnings("unused")
public class CmdConstants {
	/**传输协议长度*/
	public static final int BT_FRAME_START_SIZE = 4;
	/**
	 * BtFrameNew uses these widths as copy lengths beside fixed offsets 4, 8, 12, 14 and 16, so
	 * changing one without those offsets makes fields overlap or leave gaps.
	 */
	public static final int BT_FRAME_CRC_SIZE = 4;
	public static final int BT_FRAME_DATA_LEN_SIZE = 4;
	public static final int BT_FRAME_IID_LEN_SIZE = 4;
	public static final int BT_FRAME_CMD_SIZE = 1;
	/**
	 * BtFrameNew also uses this width for the frame index field.
	 */
	public static final int BT_FRAME_FRAME_CNT_SIZE = 2;
	public static final int BT_FRAME_FRAME_SIZE_SIZE = 2;
	public static final int BT_FRAME_SEQ_SIZE = 2;
	public static final int BT_FRAME_END_SIZE = 2;
	public static final int BT_FRAME_NO_SIZE = 1;
	public static final int BT_FRAME_FLAG_SIZE = 2;
	public static final int BT_FRAME_CHECK_SIZE = 4;
	/**
	 * BtCmd splits payloads into bodies of this size and BtFrameNew rejects larger bodies both
	 * when encoding and when decoding; changing it changes how many frames a payload needs, e.g.
	 * 300 bytes need 3 frames at 128.
	 */
	public static final int BT_FRAME_BODY_SIZE = 128;
	
	public static final int BT_HEAD_OP_SIZE = 1;
	public static final int BT_HEAD_ERROR_SIZE = 1;
	public static final int BT_HEAD_DATA_SIZE = 2;
	
	
	//codeinfo
	public static final int BT_FRAME_KEY_LENGTH_SIZE = 4;
	public static final int BT_FRAME_KEY_SIZE = 4;
	public static final int BT_FRAME_TOOTH_LENGTH_SIZE = 2;
	public static final int BT_FRAME_MACHINE_SN_SIZE = 4;
	public static final int BT_FRAME_MACHINE_STATE_SIZE = 1;
	
	
	/** 查询版本 */
	public static final int Bt_CMD_QUERY_VERSION = 0X71;
	
	/** 锁机 */
	public static final int BT_CMD_OP_LOCK_MACHINE_4 = 0x2c;
	/** 升级key */
	public static final int BT_CMD_UPDATE = 0X70;
	/** 开关机 */
	public static final int BT_CMD_POWER = 0X73;
	/** 料盒返回码 */
	public static final int BT_CMD_MODEL_RETURN = 0X9A;
	/** 按键返回码 */
	public static final int BT_KEY_RETURN_CMD = 0X7B;
	/** 心跳返回 */
	public static final int BT_CMD_NOTICE_RETURN = 0X86;
	/** 开始更新 */
	public static final int BT_CMD_UPDATA_CMD = 0X19;
	/** 刀架控制 */
	public static final int BT_CMD_UPDATE_TANK = 0x7A;
	/** 色键更新 */
	public static final int BT_CMD_UPDATE_ = 0x41;
	/** 键值 */
	public static final int BT_CMD_OSD = 0x7C;
	/** LCD */
	public static final int BT_CMD_LCD = 0x7D;
	public static final int BT_CMD_CONTROL_S = 0x99;
	public static final int BT_CONTROL = 0x20;
	/** 精密切割码 */
	public static final int BT_CMD_OP_PRECISE_CODE = 0x89;
	/** 修改制式 */
	public static final int BT_CMD_OP_ALTER_CODE = 0x88;
	/** 校准码 */
	public static final int BT_CMD_OP_REVISE_CODE = 0x87;
	/** 色键校正夹中 */
	public static final int BT_CMD_OP_OUT_TEXT = 0x28;
	/** 测试结束 精密切割*/
	public static final int BT_CMD_OP_TEST_END = 0x29;
	/** 写切模匣 精密切割*/
	public static final int BT_CMD_OP_WRIDE_CUTRAMMER = 0x2b;
	/** 读切模匣 精密切割*/
	public static final int BT_CMD_OP_READ_CUTRAMMER = 0x2a;
	/** 夹爪  */
	public static final int BT_CMD_OP_TONGS = 0x22;
	/** 踏步  */
	public static final int BT_CMD_OP_STEPPING = 0x23;
	/** 换刀 */
	public static final int BT_CMD_OP_CHANGE_CUTTER = 0x24;
	/** 色键校正夹中 */
	public static final int BT_CMD_OP_CORRECT_FIXTURE = 0x26;
	/** 色键校正夹中 机器上 */
	public static final int BT_CMD_OP_CORRECT = 0x27;
	/** 色键测试 机器上 */
	public static final int BT_CMD_OP_POPUP = 0x15;
	/** 色键测试 机器上 */
	public static final int BT_CMD_OP_IN = 0x16;
	/** 电路通断 */
	public static final int BT_CMD_OP_CONDUCTION = 0x21;
	/** 精确移动 */
	public static final int BT_CMD_OP_PRECISE = 0x72;

	/** 无导通切模匣 c */
	public static final int BT_CMD_NONCONDUCTING_CUTC = 0x8C;
	public static final int BT_CMD_NONCONDUCTING_CUTD = 0x8D;
	public static final int FOLDKEY_BT_CMD = 0x8C;
	public static final int UNIVERSALCOPY = 0x8A;
	public static final int UNIVERSALCUT = 0x8B;
	public static final int SETTING_SPEED_LOW_SPEED = 0x35;
	public static final int SETTING_CHANGE_FIXTURE = 0x22;
	public static final int UNIVERSALVIEW = 0x9F;
	public static final int SETTING_SPEED_STANDARD = 0x34;
	public static final int SETTING_SPEED_FAST = 0x33;
	
	/*
	 * 心跳命令
	 */
	/** 心跳 */
	public static final int BT_CMD_OP_CHCEK = 0x81;
	/** 暂停 */
	public static final int BT_CMD_OP_PAUSE = 0x10;
	/** 停止  */
	public static final int BT_CMD_OP_STOP = 0x11;
	/** 继续  */
	public static final int BT_CMD_OP_CONTINUE = 0x14;
	/** 断电  */
	public static final int BT_CMD_OP_MOTOR_STOP = 0x13;
	/** 通电  */
	public static final int BT_CMD_OP_MOTOR_WORK = 0x12;
	/** 发送切割码 */
	public static final int BT_CMD_OP_SEND_CODE = 0x83;
	/** 读机器状态 */
	public static final int BT_CMD_OP_READ_STATE = 0x84;
	/** 读机器切割码 */
	public static final int BT_CMD_OP_READ_MACHINE_CODE = 0x85;
	/** 读普通切割码 */
	public static final int BT_CMD_OP_READ_CODE = 0x82;
	
	/*
	 * 心跳返回码
	 */
	public static final int BT_RESULT_CHCEK = 0x00;
	/** 发送切割码 */
	public static final int BT_RESULT_SEND_CODE = 0x01;
	/** 读普通切割码 */
	public static final int BT_RESULT_READ_CODE = 0x02;
	/** 读机器状态 */
	public static final int BT_RESULT_READ_STATE = 0x03;
	/** 读机器切割码 */
	public static final int BT_RESULT_READ_MACHINE_CODE = 0x04;
	/** 弹出框 */
	public static final int BT_RESULT_NOTICE_DIALOG = 0x05;
	/** 弹出框+机套个数 */
	public static final int BT_RESULT_NOTICE_DIALOGS = 0x06;
	/** 机器版本 */
	public static final int BT_RESULT_MACHINE_VERSION = 0x07;
	/** 色键版本 */
	public static final int BT_RESULT_COPY_KEY = 0x08;
	public static final int BT_RESULT_MODEL_CUTS = 0x50;
	public static final int BT_RESULT_MODEL_CUT = 0x51;
	public static final int BT_RESULT_MODEL_CUT_ = 0x52;
	/** 关电 */
	public static final int BT_RESULT_MOROT_STOP = 0x93;
	/** 开电 */
	public static final int BT_RESULT_MOTOR_WORK = 0x92;
	/** 暂停 */
	public static final int BT_RESULT_PAUSE = 0x90;
	/** 停止 */
	public static final int BT_RESULT_STOP = 0x91;
	/** 继续 */
	public static final int BT_RESULT_CONTINUE = 0x94;
	
	//刀架上锁解锁
	public static final int BT_MACHINE_CANCEL_LOCK = 0x95;
	//刀架复位
	public static final int BT_MACHINE_RESET = 0x96;
	
	

	/**
	 * Only the heartbeat, read-code, send-code and read-state operations are members, so
	 * isSupportOp returns false for every other code, such as pause 0x10.
	 */
	private static HashSet<Integer> sOperateSet = new HashSet<Integer>();
	
	static{
		sOperateSet.add(CmdConstants.BT_CMD_OP_CHCEK);
		sOperateSet.add(CmdConstants.BT_CMD_OP_READ_CODE);
		sOperateSet.add(CmdConstants.BT_CMD_OP_SEND_CODE);
		sOperateSet.add(CmdConstants.BT_CMD_OP_READ_STATE);
	}
	
	@SuppressWarnings("static-access")
	public static boolean isSupportOp(int no) {
		
		return sOperateSet.contains(no);
	}

}
