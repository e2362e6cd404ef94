/*
 * Robolectric tests drive MproSensorActivity through three USB cases: no device, a HID device that
 * must be granted permission before it is polled, and a device with no HID interface.
 * USBActivityTest.attach registers the device before the activity starts, and the permission
 * answer arrives as a broadcast. The test then reads the request the activity wrote on the
 * connection and waits for the reply to appear in tvVal. Closing the screen must end the polling
 * thread, and UsbHid's static instance is cleared before each test.
 */
package com.raldazo.atools.ui.hardware.mpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.raldazo.atools.ui.hardware.USBActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MproSensorActivityTest {

	@Before
	public void freshUsbHid() {
		// UsbHid keeps the device it found first for the whole process
		ReflectionHelpers.setStaticField(UsbHid.class, "usbHid", null);
	}

	@Test
	public void withoutDeviceSaysNoneFound() {
		// With nothing attached, the title ends in a space, and the assertion checks it exactly.
		MproSensorActivity a = Robolectric.setupActivity(MproSensorActivity.class);
		assertEquals("未检测到USB设备 ", a.getTitle());
		// The spinner's entry at position 3 reads 传感器3.
		assertEquals("传感器3", a.mSpinner.getItemAtPosition(3));
	}

	@Test
	public void asksPermissionThenPollsSelectedSensorAndShowsReplyInHex() throws Exception {
		// Attaches a HID-class device with vendor 0x04d8 and product 0x003f.
		UsbDevice device = USBActivityTest.attach(0x04d8, 0x003f, UsbConstants.USB_CLASS_HID, false);
		ActivityController<MproSensorActivity> c = Robolectric.buildActivity(MproSensorActivity.class).setup();
		MproSensorActivity a = c.get();
		assertEquals("已连接USB设备", a.getTitle());
		Intent answer = new Intent("com.android.example.USB_PERMISSION").putExtra(UsbManager.EXTRA_DEVICE, device);
		// This first answer carries no EXTRA_PERMISSION_GRANTED, so the activity reports that it
		// has no permission.
		a.sendBroadcast(answer);
		// Sensor 2 is selected before the looper runs, so the poll started later requests sensor
		// 2.
		a.mSpinner.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("无权限操作此设备", a.getTitle());

		// the permission dialog pauses the screen while the user answers
		c.pause();
		((UsbManager) a.getSystemService(Context.USB_SERVICE)).grantPermission(device);
		// The shadow manager granted permission just above, so the activity's later checks pass as
		// well as this broadcast.
		a.sendBroadcast(answer.putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
		shadowOf(Looper.getMainLooper()).idle();
		c.resume();
		assertEquals("读取USB数据", a.getTitle());
		// The connection is a private field of usbHid and is read by reflection to inspect what
		// was written.
		UsbDeviceConnection conn = ReflectionHelpers.getField(a.usbHid, "myDeviceConnection");
		byte[] request = new byte[64];
		shadowOf(conn).readOutgoingData(request);
		// Each request starts with 0x80, followed by the spinner position, which is 2 here.
		assertEquals((byte) 0x80, request[0]);
		assertEquals(2, request[1]);
		// Robolectric's bulkTransfer leaves the 64-byte reply buffer zero
		for (int i = 0; i < 100 && a.tvVal.getText().length() == 0; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// 64 zero bytes, each shown as "00", make a 128-character string.
		assertEquals(new String(new char[64]).replace("\0", "00"), a.tvVal.getText().toString());

		// leaving the screen ends the polling
		c.pause().stop().destroy();
		a.thread.join(5000);
		assertFalse(a.thread.isAlive());
	}

	@Test
	public void deviceWithoutHidInterfaceIsNotPolled() {
		USBActivityTest.attach(0x04d8, 0x003f, UsbConstants.USB_CLASS_VENDOR_SPEC, true);
		MproSensorActivity a = Robolectric.setupActivity(MproSensorActivity.class);
		assertEquals("已连接USB设备", a.getTitle());
		// With no HID interface, no polling thread is ever created.
		assertNull(a.thread);
	}
}
