/*
 * Stand-in for the UsbSerialLib library's data bits setting (not served).
 */
package com.UsbSerialLib;

public enum DataBits {
	Data_8
}
