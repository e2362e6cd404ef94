/*
 * Stand-in for the UsbSerialLib library's connection callback (not served).
 */
package com.UsbSerialLib;

public interface UsbDeviceConnectionEvent {
	void onUsbDeviceConnected(UsbSerialDevice device);
}
