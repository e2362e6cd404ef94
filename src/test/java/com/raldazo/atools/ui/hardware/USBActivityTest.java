/*
 * Tests the USB device list screen with a device built from platform constructors and registered
 * with Robolectric's UsbManager shadow. It also checks the names UsbConstants gives for class,
 * direction and endpoint type codes. attach is public and static and returns the device it
 * registers.
 */
package com.raldazo.atools.ui.hardware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class USBActivityTest {

	/** Attaches a device with one interface of the given class: endpoint 0x81 IN and 0x01 OUT, both bulk. */
	public static UsbDevice attach(int vid, int pid, int ifaceClass, boolean permitted) {
		// Interface 0, alternate setting 0, with the given class and subclass and protocol 0.
		UsbInterface iface = new UsbInterface(0, 0, "if0", ifaceClass, 0, 0);
		// Address 0x81 has the IN bit (0x80) and endpoint number 1, while 0x01 is OUT number 1;
		// attribute 2 is bulk, with a 64-byte max packet and interval 0.
		iface.setEndpoints(new UsbEndpoint[] { new UsbEndpoint(0x81, 2, 64, 0), new UsbEndpoint(0x01, 2, 64, 0) });
		UsbConfiguration config = new UsbConfiguration(1, "c1", 0, 0);
		config.setInterfaces(new UsbInterface[] { iface });
		// The builder needs a serial reader; this one answers "SN1" for any package.
		UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", vid, pid, 0, 0, 0, "maker", "product", "1.0",
				new UsbConfiguration[] { config }, "SN1", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
					public String getSerial(String packageName) { return "SN1"; }
				});
		UsbManager um = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
		// The permitted flag decides whether the manager reports the app as allowed to use the
		// device.
		shadowOf(um).addOrUpdateUsbDevice(device, permitted);
		return device;
	}

	@Test
	public void listsAttachedDeviceWithEndpointNames() {
		// Interface class 3 is HID.
		attach(0x04d8, 0x003f, 3, true);
		USBActivity a = Robolectric.setupActivity(USBActivity.class);
		assertEquals(1, a.getListAdapter().getCount());
		String entry = (String) a.getListAdapter().getItem(0);
		// PID and VID print as four-digit uppercase hex, so 0x003f becomes "003F", PID first.
		assertTrue(entry, entry.startsWith("PID:003F VID:04D8 \n device name:/dev/bus/usb/001/002 \n"));
		assertTrue(entry, entry.contains("class_HID"));
		// Each address prints in decimal and binary: 0x81 is 129, "10000001", and 0x01 is 1, "1",
		// with no zero padding.
		assertTrue(entry, entry.contains("endpoint#0\naddress:129 (10000001)\nnumber:1\ndirection:IN\ntype:BULK\n"));
		assertTrue(entry, entry.contains("endpoint#1\naddress:1 (1)\nnumber:1\ndirection:OUT\ntype:BULK\n"));
	}

	@Test
	public void usbConstantsNames() {
		assertEquals("HID", UsbConstants.resolveUsbClass(3));
		assertEquals("VENDOR_SPEC", UsbConstants.resolveUsbClass(0xff));
		// 128 (the 0x80 bit) is IN and 0 is OUT; type 2 is BULK and 3 is INT.
		assertEquals("IN", UsbConstants.resolveUsbEndpointDirection(128));
		assertEquals("OUT", UsbConstants.resolveUsbEndpointDirection(0));
		assertEquals("BULK", UsbConstants.resolveUsbEndpointType(2));
		assertEquals("INT", UsbConstants.resolveUsbEndpointType(3));
		// Codes with no name fall back to "UNKNOWN(n)".
		assertEquals("UNKNOWN(99)", UsbConstants.resolveUsbClass(99));
	}
}
