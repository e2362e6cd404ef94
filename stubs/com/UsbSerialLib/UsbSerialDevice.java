/*
 * Stand-in for the UsbSerialLib library's connected serial device (not served).
 */
package com.UsbSerialLib;

import android.hardware.usb.UsbDevice;

public class UsbSerialDevice {
	final UsbDevice device;

	UsbSerialDevice(UsbDevice device) {
		this.device = device;
	}

	public String getName() {
		return device.getDeviceName();
	}
}
