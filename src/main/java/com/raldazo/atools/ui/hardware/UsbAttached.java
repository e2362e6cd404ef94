/*
 * A short-lived activity with no layout. It reads the attached UsbDevice from its launching intent
 * and chooses one of two routes, then finishes at once. The static flag, set through
 * setMain_activity_started, picks the route.
 */
package com.raldazo.atools.ui.hardware;

import android.app.Activity;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;

/**
 * 接收USB设备插入：串口调试界面在运行时把设备广播给它，否则启动该界面
 */
public class UsbAttached extends Activity {
	public static final String ACTION_USB_DEVICE_ATTACHED = "usb2serial.UsbAttached.ACTION_USB_DEVICE_ATTACHED";

	private static boolean main_activity_started = false;

	public static void setMain_activity_started(boolean started) {
		main_activity_started = started;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UsbDevice device = (UsbDevice) getIntent().getParcelableExtra(UsbManager.EXTRA_DEVICE);
		if (main_activity_started) {
			// The device travels under the "device" key of an intent whose action is
			// ACTION_USB_DEVICE_ATTACHED.
			sendBroadcast(new Intent(ACTION_USB_DEVICE_ATTACHED).putExtra("device", device));
		} else {
			// 界面启动时自己连接已插入的设备
			startActivity(new Intent(this, USBSerialActivity.class));
		}
		// Finishing right away keeps this invisible screen off the back stack.
		finish();
	}
}
