/*
 * Stand-in for the UsbSerialLib library's parity setting (not served).
 */
package com.UsbSerialLib;

public enum Parity {
	None, Even, Odd, Space
}
