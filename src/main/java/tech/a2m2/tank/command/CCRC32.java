/*
 * Supplies the byte-order conversions and the CRC32 used by the frame classes. isBigEndian always
 * returns false, so int2Bytes, bytes2Int and the one-argument caculCRC32 always use the
 * little-endian helpers; only a direct call to big_intToByte, as for a frame's size field, gives
 * big-endian bytes. The CRC packs the input into 32-bit words and folds each word into the
 * register one bit at a time, most significant bit first.
 */
package tech.a2m2.tank.command;

import java.util.Arrays;

/** 计算CRC32校验 */
public class CCRC32 {

	/**
	 * byte_num is expected to be 1, 2 or 4: any other value falls into the four-byte branch and
	 * writes indexes up to 3.
	 */
	public static byte[] little_intToByte(int mData, int byte_num) {// 按小端转换一个数据为字节
		byte[] ABC = new byte[byte_num];
		
		if (byte_num == 1) {// 一个字节
			ABC[0] = (byte) (mData & 0xff);
		} else if (byte_num == 2) {
			ABC[0] = (byte) (mData & 0xff);
			ABC[1] = (byte) ((mData & 0xff00) >> 8);
		} else {
			ABC[0] = (byte) (mData & 0xff);
			ABC[1] = (byte) ((mData & 0xff00) >> 8);
			ABC[2] = (byte) ((mData & 0xff0000) >> 16);
			ABC[3] = (byte) ((mData & 0xff000000) >> 24);
		}
		
		return ABC;
	}

	/**
	 * Arrays of length 1 or 2 are read as such; any other length takes the four-byte branch, so it
	 * needs at least four bytes.
	 */
	private static int little_bytesToInt(byte[] ABC) {// 小端字节转int
		int mData;
		if (ABC.length == 1) {
			mData = ABC[0] & 0xFF;
		} else if (ABC.length == 2) {
			int d1, d2;
			d1 = ABC[0] & 0xFF;// 低位向高位
			d2 = (ABC[1] << 8) & 0xFF00;
			mData = d1 | d2;
		} else {
			int d1, d2, d3, d4;
			d1 = ABC[0] & 0xFF;
			d2 = (ABC[1] << 8) & 0xFF00;
			d3 = (ABC[2] << 16) & 0xFF0000;
			d4 = (ABC[3] << 24) & 0xFF000000;
			mData = d1 | d2 | d3 | d4;
		}
		return mData;
	}

	private static int[] little_bytes2Ints(byte[] bytes) {// 每4个字节转换为一个int
		// (length - 1) / 4 + 1 is ceiling division in int arithmetic, e.g. 9 bytes gives 8/4 + 1 =
		// 3 words; copyOfRange pads the last partial word with zeros, so the ninth byte becomes
		// one byte followed by three zeros.
		int intNum = (int) Math.floor((bytes.length - 1) / 4 + 1);// 按4字节分组的个数
		int[] ret = new int[intNum];
		for (int i = 0; i < intNum; i++) {

			byte[] temp = Arrays.copyOfRange(bytes, i * 4, i * 4 + 4);
			int over = i * 4 + 4 - bytes.length;// 超出的部分补0
			for (int j = over; j > 0; j--) {
				temp[4 - j] = 0;
			}
			ret[i] = little_bytesToInt(temp);// 赋值给ret数组
		}
		return ret;
	}
	
	public static byte[] big_intToByte(int mData, int byte_num) {// 按大端转换一个数据为字节
		byte[] ByteA = new byte[byte_num];
		if (byte_num == 1) {// 一个字节
			ByteA[0] = (byte) (mData & 0xff);
		} else if (byte_num == 2) {

			ByteA[0] = (byte) (0xff & (mData >>> 8));
			ByteA[1] = (byte) (0xff & mData);
		} else {
			ByteA[0] = (byte) (0xFF & (mData >>> 24));
			ByteA[1] = (byte) (0xFF & (mData >>> 16));
			ByteA[2] = (byte) (0xFF & (mData >>> 8));
			ByteA[3] = (byte) (0xFF & mData);			
		}

		return ByteA;
	}

	private static int big_bytesToInt(byte[] ByteA) {// 大端字节转int
		int mData;
		if (ByteA.length == 1) {
			mData = ByteA[0] & 0xFF;
		} else if (ByteA.length == 2) {
			mData = ((ByteA[0] & 0xFF) << 8) | (ByteA[1] & 0xFF);
		} else {
			mData = (ByteA[0] & 0xFF);
			mData <<= 8;
			mData |= (ByteA[1] & 0xFF);
			mData <<= 8;
			mData |= (ByteA[2] & 0xFF);
			mData <<= 8;
			mData |= (ByteA[3] & 0xFF);
		}
		return mData;
	}

	private static int[] big_bytes2Ints(byte[] HHgg) {// 每4个字节转换为一个int
		int intNum = (int) Math.floor((HHgg.length - 1) / 4 + 1);// 按4字节分组的个数
		int[] ret = new int[intNum];
		for (int i = 0; i < intNum; i++) {

			byte[] temp = Arrays.copyOfRange(HHgg, i * 4, i * 4 + 4);
			int over = i * 4 + 4 - HHgg.length;// 超出的部分补0
			for (int j = over; j > 0; j--) {
				temp[4 - j] = 0;
			}
			ret[i] = big_bytesToInt(temp);// 赋值给ret数组
		}
		return ret;
	}

	public static int caculCRC32(byte[] actualDataBytes) {
		if (isBigEndian()) {
			return caculCRC32(Arrays.copyOfRange(actualDataBytes, 0, actualDataBytes.length), true);
		} else {
			return caculCRC32(Arrays.copyOfRange(actualDataBytes, 0, actualDataBytes.length), false);
		}
	}

	public static int caculCRC32(byte[] databytes, boolean isBigEndian) {
		int[] data;
		if (isBigEndian) {
			data = big_bytes2Ints(databytes);
		} else {
			data = little_bytes2Ints(databytes);
		}
		int poly = 0x04C11DB7;// CRC-32多项式，最高位已舍弃
		int data1;
		// The register starts at all ones and is returned without a final inversion.
		int CRC = 0xffffffff;
		for (int i = 0, len = data.length; i < len; i++) {
			data1 = data[i];
			// 逐位处理：由CRC与数据的最高位异或决定是否异或多项式
			for (int j = 0; j < 32; j++) {
				int topBits = CRC ^ data1;
				CRC <<= 1;
				// When the top bit of CRC XOR data was set, the shifted register becomes (CRC ^
				// poly) | 1, because ^ binds tighter than |.
				if ((topBits & 0x80000000) != 0) {
					CRC = CRC ^ poly | 1;
				}
				data1 <<= 1;
			}

		}

		return CRC;
	}

	public static byte[] int2Bytes(int val, int byteSize) {
		if (isBigEndian()) {
			return big_intToByte(val, byteSize);
		} else {
			return little_intToByte(val, byteSize);
		}
	}

	public static int bytes2Int(byte[] bytes) {
		if (isBigEndian()) {
			return big_bytesToInt(bytes);
		} else {
			return little_bytesToInt(bytes);
		}
	}

	private static boolean isBigEndian() {
		// 固定使用小端字节序
		return false;
	}

}
