/*
 * Builds and parses the fixed 14-byte acknowledgement frame: a CRC32 over bytes 4 to 11, then a
 * 4-byte id, a 2-byte sequence number, a 2-byte flag and a 2-byte end tag, all little-endian
 * through CCRC32. The three-argument constructor encodes the frame, decode splits received bytes
 * back into fields, and isAckIllegalFrame recomputes the checksum to compare with mCrc.
 */
package tech.a2m2.tank.command;

import java.util.Arrays;

/** ACK帧 */
public class BtAckFrame {
	private static final int END_TAG = 0x8F13; // 帧尾
	public byte[] mData; // 整个数据帧，第0-3位是第4-11位数据的CRC32校验
	public int mCrc; // CRC32校验位
	public int mIid; // 识别ID : 四个字节
	public int mFlag; // 标志 两个字节
	public int mNo; // 帧序号 两个字节

	
	
	public BtAckFrame(int iid, int no,int flag) {
		mData = new byte[8 + 4 + 2]; // CRC32(4) + IID(4) + 帧序号(2) + 标志(2) + 帧尾(2)
		//iid
		System.arraycopy(CCRC32.int2Bytes(iid, 4), 0, mData, 4,4);
		//no
		System.arraycopy(CCRC32.int2Bytes(no,2), 0, mData, 8, 2);
		//flag
		System.arraycopy(CCRC32.int2Bytes(flag, 2), 0, mData, 10, 2);
		// The CRC can only be taken once bytes 4 to 11 are filled, so the id, number and flag must
		// be written before this line.
		int crc32 = CCRC32.caculCRC32(Arrays.copyOfRange(mData, 4, 12));

		System.arraycopy(CCRC32.int2Bytes(crc32, 4), 0, mData, 0, 4);

		System.arraycopy(CCRC32.int2Bytes(END_TAG, 2), 0, mData, 12, 2); // 还有一个帧尾
	}
	
	public BtAckFrame() {
		// 构造函数
	}

	/**
	 * Returns null for null input or for any length other than 14; bytes 12 and 13 are copied into
	 * mData but never read into a field.
	 */
	public static BtAckFrame decode(byte[] datas) {
		if (null == datas) {
			return null;
		}
		if (datas.length != 8 + 4 + 2) {
			return null;
		}
		BtAckFrame btFrame = new BtAckFrame();
		btFrame.mData = new byte[8 + 4 + 2];
		System.arraycopy(datas, 0, btFrame.mData, 0, datas.length);
		btFrame.mCrc = CCRC32.bytes2Int(Arrays.copyOfRange(datas, 0, 4));
		btFrame.mIid = CCRC32.bytes2Int(Arrays.copyOfRange(datas, 4, 8));
		btFrame.mNo = CCRC32.bytes2Int(Arrays.copyOfRange(datas, 8, 10));
		btFrame.mFlag = CCRC32.bytes2Int(Arrays.copyOfRange(datas, 10, 12));
		return btFrame;
	}
	/**
	 * Returns true only when the CRC recomputed from mData bytes 4 to 11 equals mCrc, and false
	 * for a null frame; mCrc is filled by decode.
	 */
	public static boolean isAckIllegalFrame(BtAckFrame btFrame) {
		if (null == btFrame) {
			return false;
		} 
		int crc = CCRC32.caculCRC32(// 对第4位到第11位的数据计算CRC校验和
				Arrays.copyOfRange(btFrame.mData, 4, 4 + 8));
		if (crc == btFrame.mCrc) {
			return true;
		}
		return false;
	}
	public static String toContentString(BtAckFrame btFrame) {
		if (null == btFrame) {
			return "";
		}
		;
		String print = "";
		print += "ack data::crc=" + btFrame.mCrc+ " flag=" + btFrame.mFlag + " mIid="
				+ btFrame.mIid + " frame seq=" + btFrame.mNo + " mData="
				+ Arrays.toString(btFrame.mData) + " isIllegal="
				+ BtAckFrame.isAckIllegalFrame(btFrame);
		return print;
	}
}
