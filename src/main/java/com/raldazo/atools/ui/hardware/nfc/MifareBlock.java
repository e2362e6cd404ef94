package com.raldazo.atools.ui.hardware.nfc;

// Mifare Classic 的一个块: 读出的 16 字节与块号
public class MifareBlock {
	public int blockIndex;
	private byte[] data;

	public MifareBlock(byte[] data) {
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}
}
