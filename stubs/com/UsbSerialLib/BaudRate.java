/*
 * Stand-in for the UsbSerialLib library's baud rate setting (not served).
 */
package com.UsbSerialLib;

public class BaudRate {
	private BaudRate() {
	}

	/** A loopback line ignores the rate. */
	public static BaudRate get(int baud) {
		return new BaudRate();
	}
}
