package com.raldazo.atools.ui.hardware.nfc;

import com.raldazo.atools.utils.CconverUtils;

import java.util.Arrays;

public class Converter {
	// 前 length 个字节的十六进制文本, 如 {0x0A,0x0B,0x0C} 与 2 得 "0A0B"
	public static String getHexString(byte[] data, int length) {
		return CconverUtils.bytes2HexStr(Arrays.copyOf(data, length));
	}
}
