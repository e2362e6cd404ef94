/*
 * Stand-in for the UsbSerialLib USB-serial driver library (not served). Every attached USB
 * device is taken as a loopback adapter: what is written is read back through onReadData.
 */
package com.UsbSerialLib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class UsbSerialLib {
	private final UsbManager manager;
	private final UsbDeviceConnectionEvent connectionEvent;
	private final UsbDeviceReadEvent readEvent;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<UsbSerialDevice> devices = new ArrayList<UsbSerialDevice>();

	/** Drops a device when it is detached. */
	private final BroadcastReceiver detachReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
			for (UsbSerialDevice d : new ArrayList<UsbSerialDevice>(devices)) {
				if (d.device.equals(device)) {
					devices.remove(d);
				}
			}
		}
	};

	public UsbSerialLib(Context context, UsbDeviceConnectionEvent connectionEvent, UsbDeviceReadEvent readEvent) {
		this.manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		this.connectionEvent = connectionEvent;
		this.readEvent = readEvent;
	}

	public void registerReceiver(Context context) {
		context.registerReceiver(detachReceiver, new IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED));
	}

	public void unregisterReceiver(Context context) {
		context.unregisterReceiver(detachReceiver);
	}

	/** Connects every device already attached. */
	public void connectDevices() {
		for (UsbDevice device : manager.getDeviceList().values()) {
			connectDevice(device);
		}
	}

	public void connectDevice(UsbDevice device) {
		for (UsbSerialDevice d : devices) {
			if (d.device.equals(device)) {
				return;
			}
		}
		UsbSerialDevice d = new UsbSerialDevice(device);
		devices.add(d);
		connectionEvent.onUsbDeviceConnected(d);
	}

	/** A loopback line has no framing: the settings change nothing. */
	public void configSerial(BaudRate baudRate, Parity parity, DataBits dataBits, StopBits stopBits) {
	}

	/** Each connected device reads the bytes back, delivered on the main thread. */
	public void writeDevices(final byte[] data) {
		for (final UsbSerialDevice d : devices) {
			final byte[] echo = data.clone();
			handler.post(new Runnable() {
				@Override
				public void run() {
					readEvent.onReadData(d, echo);
				}
			});
		}
	}
}
