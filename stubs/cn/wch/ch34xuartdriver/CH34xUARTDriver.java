/*
 * Stand-in for the CH34x USB-serial driver library (a device driver that is not served).
 * It treats the first attached USB device as a loopback adapter: what is written is read back.
 */
package cn.wch.ch34xuartdriver;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.io.ByteArrayOutputStream;

public class CH34xUARTDriver {
	private final UsbManager manager;
	private final Context context;
	private UsbDevice device;
	private boolean open;
	private final ByteArrayOutputStream loop = new ByteArrayOutputStream();

	public CH34xUARTDriver(UsbManager manager, Context context, String permissionAction) {
		this.manager = manager;
		this.context = context;
	}

	/** Finds an attached device; false when none is attached. */
	public boolean ResumeUsbList() {
		device = manager.getDeviceList().isEmpty() ? null : manager.getDeviceList().values().iterator().next();
		return device != null;
	}

	public boolean UartInit() {
		open = device != null;
		return open;
	}

	public void CloseDevice() {
		open = false;
		device = null;
		synchronized (loop) {
			loop.reset();
		}
	}

	public boolean UsbFeatureSupported() {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST);
	}

	public boolean SetConfig(int baud, byte dataBits, byte stopBits, byte parity, byte flowControl) {
		return open;
	}

	public int WriteData(byte[] buf, int len) {
		if (!open) {
			return -1;
		}
		synchronized (loop) {
			loop.write(buf, 0, len);
			loop.notifyAll();
		}
		return len;
	}

	/** Waits up to 10 ms for data, as a read timeout does; 0 when nothing came. */
	public int ReadData(byte[] buf, int len) {
		synchronized (loop) {
			if (loop.size() == 0) {
				try {
					loop.wait(10);
				} catch (InterruptedException e) {
					return 0;
				}
			}
			byte[] data = loop.toByteArray();
			int n = Math.min(len, data.length);
			System.arraycopy(data, 0, buf, 0, n);
			loop.reset();
			loop.write(data, n, data.length - n);
			return n;
		}
	}
}
