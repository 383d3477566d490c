/*
 * Encodes one transport frame and decodes received ones. The layout is CRC32 (bytes 0-3), body
 * length (4-7), iid (8-11), frame count (12-13), frame index (14-15), then the body, a 2-byte
 * total size and a 2-byte end tag. The CRC covers bytes 4 through the end of the body, so the
 * constructor fills those first, then writes the CRC in front and the size and tag after. decode
 * reads the header back and isIllegalFrame recomputes the CRC to check it.
 */
package tech.a2m2.tank.command;

import java.util.Arrays;

import tech.a2m2.tank.TankApp;

/** 数据包 */
public class BtFrameNew {
	private static final int END_TAG = 0x2589; // 帧尾
	private static final int CRC_DATA_LEN_NO_DATA = 4 + 4 + 2 + 2;// 数据长度(4) + iid(4) + 总帧数(2) + 帧序号(2)
	private int mFrameCnt = 0; // 编码得到
	public int mFrameSeq = 0; // 编码得到
	public int mDataLen = 0;  // 数据段长度
	public int mSize = 0; // 整帧长度
	public int mIid = 0;
	private int mCrcResult = 0;
	public byte[] mData; // 数据段
	private byte[] mFrameData; // 整帧数据: crc/长度/iid/总帧数/帧序号/data/size/end
	public boolean isACK = false;

	private BtFrameNew() {
		// 构造函数

	}

	public BtFrameNew(int frameCnt, int frameSeq, int iid, byte[] body) {
		this.mFrameCnt = frameCnt;
		this.mFrameSeq = frameSeq;
		// 设置iid 从cmd那传进来的iid
		this.mIid = iid;
		this.mData = new byte[body.length];
		this.mDataLen = body.length;
		// The total is the body plus 20 bytes of header and trailer; a full 128-byte body gives a
		// 148-byte frame.
		this.mSize = this.mDataLen + 4 + CRC_DATA_LEN_NO_DATA + 2 + 2;// crc32 + 头部 + data + size + end
		this.mFrameData = new byte[this.mSize];
		// 解决如果body太大，溢出问题
		if (body.length > CmdConstants.BT_FRAME_BODY_SIZE) {
			// Reached only for bodies over 128 bytes; the arrays above are already allocated but
			// nothing has been written into them yet.
			throw new RuntimeException("Illegal body size: " + body.length);
		}
		// 填充mData
		if (body.length < CmdConstants.BT_FRAME_BODY_SIZE) {
			System.arraycopy(body, 0, this.mData, 0, this.mDataLen);
		} else {
			// A full-size body is kept by reference, so later changes to the caller's array show
			// up in mData, though not in the already encoded mFrameData.
			mData = body;
		}
		// 填充需要校验的部分
		System.arraycopy(CCRC32.int2Bytes(mDataLen, 4), 0,// 把数据段的长度放入
				mFrameData, 4,
				CmdConstants.BT_FRAME_DATA_LEN_SIZE);
		System.arraycopy(CCRC32.int2Bytes(mIid, 4), 0,
				mFrameData, 8,
				CmdConstants.BT_FRAME_IID_LEN_SIZE);
		//-- 总帧数
		System.arraycopy(CCRC32.int2Bytes(mFrameCnt, 2), 0,
				mFrameData, 12,
				CmdConstants.BT_FRAME_FRAME_CNT_SIZE);
		TankApp.e("tag","ljc FrameCnt Total::"+mFrameCnt);
		//-- 帧序号
		System.arraycopy(CCRC32.int2Bytes(mFrameSeq, 2), 0,
				mFrameData, 14,
				CmdConstants.BT_FRAME_FRAME_CNT_SIZE);

		System.arraycopy(mData, 0, this.mFrameData,16,
				this.mDataLen);

		mCrcResult = CCRC32.caculCRC32(Arrays.copyOfRange(mFrameData, 4, 16  + mDataLen));// crc32

		System.arraycopy(CCRC32.int2Bytes(mCrcResult, 4), 0,
				mFrameData, 0,
				CmdConstants.BT_FRAME_CRC_SIZE);
		// The size field goes through big_intToByte, unlike the little-endian header fields, so a
		// 148-byte frame stores 0x00 then 0x94.
		System.arraycopy(CCRC32.big_intToByte(mSize, 2), 0,
				mFrameData, 16 + mDataLen,
				CmdConstants.BT_FRAME_FRAME_SIZE_SIZE);// 帧大小
		System.arraycopy(CCRC32.int2Bytes(END_TAG, 2), 0,
				mFrameData, 18 + mDataLen,
				CmdConstants.BT_FRAME_END_SIZE);
		// 自己内部的crc32 是mfrmdata 的校验码
	}

	public byte[] getFrame() {
		return mFrameData;
	}

	@Override
	public String toString() {
		String print = "";
		// Each byte prints without a leading zero, so 0x05 appears as "5".
		for (int i = 0, len = mFrameData.length; i < len; i++) {
			int v = mFrameData[i] & 0xFF;
			print += Integer.toHexString(v);
		}
		return print;
	}

	public static BtFrameNew decode(byte[] dataBuf) {
		if (null == dataBuf) {
			return null;
		}
		if (dataBuf.length < 16) {
			return null;
		}
		// Rejects buffers shorter than the 16-byte header and any declared body length below 0,
		// above 128 or longer than the bytes after the header; the size field and end tag are not
		// read, and mSize stays 0.
		int dataLen = CCRC32.bytes2Int(Arrays.copyOfRange(dataBuf, 4, 8));
		if (dataLen < 0 || dataLen > CmdConstants.BT_FRAME_BODY_SIZE
				|| dataLen > dataBuf.length - 16) {
			return null;
		}
		BtFrameNew btFrame = new BtFrameNew();
		btFrame.mFrameData = new byte[dataBuf.length];
		System.arraycopy(dataBuf, 0, btFrame.mFrameData, 0, dataBuf.length);
		btFrame.mCrcResult = CCRC32.bytes2Int(Arrays.copyOfRange(dataBuf, 0, 4));
		btFrame.mDataLen = CCRC32.bytes2Int(Arrays.copyOfRange(dataBuf, 4, 8));
		btFrame.mIid = CCRC32.bytes2Int(Arrays.copyOfRange(dataBuf, 8, 12));
		btFrame.mFrameCnt = CCRC32.bytes2Int(Arrays.copyOfRange(dataBuf, 12,14));
		btFrame.mFrameSeq = CCRC32.bytes2Int(Arrays.copyOfRange(dataBuf, 14,16));	
		btFrame.mData = Arrays.copyOfRange(dataBuf, 12 + 4,12 + 4	+ btFrame.mDataLen);

		return btFrame;
	}

	/** 校验数据帧是否正确 */
	public static boolean isIllegalFrame(BtFrameNew btFrame) {
		if (null == btFrame) {
			return false;
		}

		int crc = CCRC32.caculCRC32(// 从第四位到数据段结束为止计算CRC校验和
				Arrays.copyOfRange(btFrame.mFrameData, 4,
						16 + btFrame.mDataLen));
		// True means the stored CRC matches the recomputed one; a null frame gives false.
		if (crc == btFrame.mCrcResult) {
			return true;
		}
		return false;
	}

	public static String toContentString(BtFrameNew btFrame) {
		if (null == btFrame) {
			return "";
		}
		;
		String print = "";
		print += "btFrame data::crc=" + btFrame.mCrcResult + " datalen="
				+ btFrame.mDataLen + " frame cnt=" + btFrame.mFrameCnt
				+ " frame seq=" + btFrame.mFrameSeq + " iid=" + btFrame.mIid
				+ " size=" + btFrame.mSize + " data" + btFrame.toString()
				+ " isIllegal=" + BtFrameNew.isIllegalFrame(btFrame);
		return print;
	}

	public int getFrameCnt() {
		return mFrameCnt;
	}

	public int getFrameSeq() {
		return mFrameSeq;
	}

	public byte[] getBody() {
		return mData;
	}
}
