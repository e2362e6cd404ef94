/*
 * Maps numeric USB interface class, endpoint direction and endpoint type values to short names for
 * display. The static import lets each case use the platform constants by their bare names.
 * Without it, the name UsbConstants here would refer to this class, not to
 * android.hardware.usb.UsbConstants.
 */
package com.raldazo.atools.ui.hardware;

import static android.hardware.usb.UsbConstants.*;

// 把 android.hardware.usb.UsbConstants 的数值转成名称
public class UsbConstants {

	public static String resolveUsbClass(int interfaceClass) {
		switch (interfaceClass) {
		case USB_CLASS_PER_INTERFACE: return "PER_INTERFACE";
		case USB_CLASS_AUDIO: return "AUDIO";
		case USB_CLASS_COMM: return "COMM";
		case USB_CLASS_HID: return "HID";
		case USB_CLASS_PHYSICA: return "PHYSICA";
		case USB_CLASS_STILL_IMAGE: return "STILL_IMAGE";
		case USB_CLASS_PRINTER: return "PRINTER";
		case USB_CLASS_MASS_STORAGE: return "MASS_STORAGE";
		case USB_CLASS_HUB: return "HUB";
		case USB_CLASS_CDC_DATA: return "CDC_DATA";
		case USB_CLASS_CSCID: return "CSCID";
		case USB_CLASS_CONTENT_SEC: return "CONTENT_SEC";
		case USB_CLASS_VIDEO: return "VIDEO";
		case USB_CLASS_WIRELESS_CONTROLLER: return "WIRELESS_CONTROLLER";
		case USB_CLASS_MISC: return "MISC";
		case USB_CLASS_APP_SPEC: return "APP_SPEC";
		case USB_CLASS_VENDOR_SPEC: return "VENDOR_SPEC";
		// Any value without a case keeps its number, for example 300 gives "UNKNOWN(300)".
		default: return "UNKNOWN(" + interfaceClass + ")";
		}
	}

	public static String resolveUsbEndpointDirection(int direction) {
		switch (direction) {
		case USB_DIR_OUT: return "OUT";
		case USB_DIR_IN: return "IN";
		default: return "UNKNOWN(" + direction + ")";
		}
	}

	public static String resolveUsbEndpointType(int type) {
		switch (type) {
		// The type is the value an endpoint reports for its transfer kind; it is compared as-is,
		// with no masking.
		case USB_ENDPOINT_XFER_CONTROL: return "CONTROL";
		case USB_ENDPOINT_XFER_ISOC: return "ISOC";
		case USB_ENDPOINT_XFER_BULK: return "BULK";
		case USB_ENDPOINT_XFER_INT: return "INT";
		default: return "UNKNOWN(" + type + ")";
		}
	}
}
