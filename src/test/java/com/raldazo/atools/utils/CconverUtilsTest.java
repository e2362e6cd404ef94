/*
 * Checks the hex text converters both ways. Parsing accepts lowercase and spaces, and a lone last
 * digit such as "1" becomes the byte 0x01. Output is uppercase, two digits per byte, with an
 * optional separator between bytes.
 */
package com.raldazo.atools.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CconverUtilsTest {
	@Test
	public void hexTextTypedInTerminalsBecomesBytes() {
		assertArrayEquals(new byte[] { 0x0A, 0x0B }, CconverUtils.hexStr2Bytes("0A0B"));
		// lowercase, spaces as shown by the receive side, a lone last digit
		assertArrayEquals(new byte[] { 0x0A, (byte) 0xFF, 0x01 }, CconverUtils.hexStr2Bytes("0a ff 1"));
	}

	@Test
	public void bytesBecomeUppercaseHexWithOrWithoutSeparator() {
		byte[] data = { 0x0A, (byte) 0xFF };
		assertEquals("0AFF", CconverUtils.bytes2HexStr(data));
		assertEquals("0A FF", CconverUtils.bytes2HexStr(data, " "));
	}
}
