package tech.a2m2.tank.resultcmd.impl;

import tech.a2m2.tank.resultcmd.BaseCmdResult;

// 与车床间的通讯协议, 用于二进制数据的读取
public class ModelCutCmdResult extends BaseCmdResult {

	public int keyWidth; //标准钥匙总宽
	public int keyLength; //标准钥匙总长
	public int keyPly; //标准钥匙A面总层数
	public int grooveWidth; //A面槽道宽度
	public int grooveDepth; //A面槽道深度
	public int shoulderWidth; //标准钥匙肩宽
	public int mGroove; //标准钥匙槽宽
	public int mBottomWidth; //齿底宽度
	public int mBottomDepth; //齿底深度
    public int mInt1; //第二卡钥匙-标准钥匙总宽
	public int mInt2; //第二卡钥匙-标准钥匙A面总层数

	public ModelCutCmdResult(byte[] datas) {
		super(datas);
	}

	@Override
	public void decode(byte[] datas) {
		// Command byte, then eleven little-endian 32-bit values: 45 bytes in wire order.
		mCmd = uint8(); // 条令值(车床发送过来)
		keyWidth = uint32(); // 标准钥匙总宽
		keyLength = uint32(); // 标准钥匙总长
		keyPly = uint32(); // A面总层数
		grooveWidth = uint32(); // A面槽道宽度
		grooveDepth = uint32(); // A面槽道深度
		shoulderWidth = uint32(); // 标准钥匙肩宽
		mGroove = uint32(); // 标准钥匙槽宽
		mBottomWidth = uint32(); // 齿底宽度
		mBottomDepth = uint32(); // 齿底深度
		mInt1 = uint32(); // 第二卡钥匙-标准钥匙总宽
		mInt2 = uint32(); // 第二卡钥匙-标准钥匙A面总层数
	}
}
