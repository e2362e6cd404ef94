/*
 * Finds one USB device by a fixed vendor and product ID, opens its first interface and exchanges
 * 64-byte reports over two endpoints. getInstance creates one process-wide object, and its
 * constructor lists the devices once, so myUsbDevice stays fixed after that. ConnectUsbHid must
 * return true before SendData or RecData is called, because those two methods use the connection
 * and endpoints it sets up. Sends time out after TIMEOUT ms and receives after 5000 ms.
 */
package com.raldazo.atools.ui.hardware.mpro;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.raldazo.atools.utils.MyLogger;

import java.util.HashMap;

public class UsbHid {
	private static final String TAG = "UsbHid";
	
	private static UsbHid usbHid = null;
	/**
	 * Timeout in milliseconds, used only by SendData.
	 */
	private static int TIMEOUT = 300;
	
	private UsbManager myUsbManager;
	private UsbDevice myUsbDevice;
	private UsbInterface myInterface;
	private UsbDeviceConnection myDeviceConnection;
	private UsbEndpoint epOut;
	private UsbEndpoint epIn;
	private final int VendorID = 0x04d8;
	private final int ProductID = 0x003f;
	private boolean forceClaim = true;
	private boolean HasUsbDevice;
	Context context;
	
	public static UsbHid getInstance(Context context) {
		if (usbHid == null) {
			usbHid = new UsbHid(context);
		}
		return usbHid;
	}
	
	private UsbHid(Context context) {
		this.context = context;
		myUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		HasUsbDevice = enumerateDevice();
		MyLogger.d(TAG, "UsbHid init");
	}
	
	public UsbDevice getUsbDevice(){
		return myUsbDevice;
	}
	
	/**
	 * Order matters. openDevice needs myInterface from findInterface, and assignEndpoint reads the
	 * endpoints of that interface. Returns false when the device could not be opened.
	 */
	public boolean ConnectUsbHid(){
		findInterface();
		openDevice();
		if (myDeviceConnection == null)
			return false;
		assignEndpoint();
		myDeviceConnection.claimInterface(myInterface, forceClaim);
		return true;
	}

	private void assignEndpoint() {
		int endpoint_count = myInterface.getEndpointCount();
		MyLogger.d(TAG, "getEndpointCount = " + endpoint_count);
		// Directions are taken from the endpoint order: endpoint 0 is used for reading and
		// endpoint 1 for writing. With any other count, epIn and epOut keep their earlier values,
		// which are null on the first connect.
		if(endpoint_count == 2){
			MyLogger.d(TAG, "Assign Endpoint in and out");
			epIn = myInterface.getEndpoint(0);
			epOut = myInterface.getEndpoint(1);
		}
		else{
			MyLogger.d(TAG, "Endpoint count != 2 !!");
		}
	}

	private void openDevice() {
		if (myInterface != null) {
			UsbDeviceConnection conn = null;

			// Without permission, conn stays null, myDeviceConnection is not set, and
			// ConnectUsbHid returns false.
			if (myUsbManager.hasPermission(myUsbDevice)) {
				conn = myUsbManager.openDevice(myUsbDevice);
			}

			if (conn == null) {
				MyLogger.d(TAG, "conn == null !!");
			}
			else if (conn.claimInterface(myInterface, true)) {
				myDeviceConnection = conn;
				MyLogger.d(TAG, "打开设备成功");
			} else {
				// On a failed claim the new connection is closed and myDeviceConnection keeps its
				// previous value.
				conn.close();
				MyLogger.d(TAG, "打开设备失败");
			}
		}
	}
	
	private void findInterface() {
		if (myUsbDevice != null) {
			MyLogger.d(TAG, "interfaceCounts : " + myUsbDevice.getInterfaceCount());
			// Only the first interface is inspected
			if (myUsbDevice.getInterfaceCount() > 0) {

				UsbInterface intf = myUsbDevice.getInterface(0);
				
				MyLogger.d("intf.getInterfaceClass() = " + intf.getInterfaceClass());
				MyLogger.d("intf.getInterfaceSubclass() = " + intf.getInterfaceSubclass());
				MyLogger.d("intf.getInterfaceProtocol() = " + intf.getInterfaceProtocol());
				
				// USB_CLASS_HID == 3
				if (intf.getInterfaceClass() == UsbConstants.USB_CLASS_HID && 
						intf.getInterfaceSubclass() == 0 && 
						intf.getInterfaceProtocol() == 0) {
					myInterface = intf;
					MyLogger.d("找到我的设备接口");
				}
			}
		}
	}

	private boolean enumerateDevice() {
		if (myUsbManager != null) {
			HashMap<String, UsbDevice> deviceList = myUsbManager.getDeviceList();

			if (!deviceList.isEmpty()) {
				for (UsbDevice device : deviceList.values()) {
					MyLogger.d(TAG, "DeviceInfo: " + device.getVendorId() + " , " + device.getProductId());
					// Returns on the first match; HashMap iteration order is unspecified, so with
					// two matching devices either one may be chosen.
					if ((device.getVendorId() == VendorID) && (device.getProductId() == ProductID)) {
						myUsbDevice = device;
						MyLogger.d(TAG, "枚举设备成功");
						return true;
					}
				}
			}
		}
		return false;
	}
	
	byte buffer[][] = new byte[10][255];
	public int [] IrData = new int[255];
	public void SendData(byte []data)
	{
		MyLogger.d(TAG, "Send Data");
		// Sends the whole array and ignores the number of bytes actually transferred.
		myDeviceConnection.bulkTransfer(epOut, data, data.length, TIMEOUT);
	}
	
	public byte[] RecData()
	{
		byte [] data = new byte[64];
		// The byte count from bulkTransfer is ignored, so the full 64-byte array is always
		// returned; bytes not received, or all of them on a timeout, stay zero.
		myDeviceConnection.bulkTransfer(epIn, data, data.length, 5000);
		return data;
	}
}
