/*
 * Abstract base for decoded machine replies: the byte-array constructor stores the buffer, resets
 * the read cursor and calls the subclass's decode, whose uint8, uint16 and uint32 readers consume
 * little-endian values in sequence.
 */
package tech.a2m2.tank.resultcmd;

public abstract  class BaseCmdResult {
	public int mCmd;
	public int mNo;
	private byte[] datas;
	private int cnt;

	public BaseCmdResult(byte[] datas) {
		this.datas = datas;
		cnt = 0;
		// decode runs before any subclass field initializers, so a subclass field with an
		// initializer would overwrite what decode set.
		decode(datas);
	}

	/**
	 * Subclasses that parse by fixed offsets use this constructor; datas stays null and cnt 0, so
	 * the uint readers cannot be used with it.
	 */
	protected BaseCmdResult() {

	}

	/**
	 * 解析数据
	 */
	public abstract void decode(byte[] datas);

	public int uint8() {
		int value = (datas[cnt])&0xFF;
		cnt = cnt + 1;
		return value;
	}

	public int uint16() {
		int v1 = uint8();
		int v2 = uint8();
		// Low byte first: bytes 0x34, 0x12 give 0x1234.
		return v1 + v2 * 256;
	}

	public int uint32() {
		int v1 = uint16();
		int v2 = uint16();
		// The high half times 65536 wraps in int arithmetic, so a top byte of 0x80 or more gives a
		// negative result.
		return v1 + v2 * 256 * 256;
	}
}
