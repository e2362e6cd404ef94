/*
 * Stand-in for the UsbSerialLib library's read callback (not served).
 */
package com.UsbSerialLib;

public interface UsbDeviceReadEvent {
	void onReadData(UsbSerialDevice device, byte[] data);
}
