/*
 * Stand-in for the UsbSerialLib library's stop bits setting (not served).
 */
package com.UsbSerialLib;

public enum StopBits {
	Stop_1
}
