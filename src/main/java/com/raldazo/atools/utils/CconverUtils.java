package com.raldazo.atools.utils;

/**
 * 十六进制文本与字节数组互转
 */
public class CconverUtils {
	/**
	 * "0A0B"、"0a 0b" 得 {0x0A,0x0B}; 空白被跳过, 末尾单个数字自成一字节。
	 * 非十六进制字符抛出 NumberFormatException。
	 */
	public static byte[] hexStr2Bytes(String hex) {
		String s = hex.replaceAll("\\s", "");
		byte[] b = new byte[(s.length() + 1) / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(i * 2, Math.min(i * 2 + 2, s.length())), 16);
		}
		return b;
	}

	/** {0x0A,0x0B} 得 "0A0B" */
	public static String bytes2HexStr(byte[] data) {
		return bytes2HexStr(data, "");
	}

	/** {0x0A,0x0B} 与 " " 得 "0A 0B" */
	public static String bytes2HexStr(byte[] data, String separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(String.format("%02X", data[i] & 0xFF));
		}
		return sb.toString();
	}
}
