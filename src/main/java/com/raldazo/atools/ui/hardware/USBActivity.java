/*
 * Lists each USB device attached in host mode as one row of text. A row holds the device's product
 * and vendor ids and its device name. It also covers each interface's class and, per endpoint, its
 * address, number, direction, type, polling interval, packet size and attributes, with names taken
 * from UsbConstants. onCreate sets the title and runs getUsbInfo once to build and bind the list.
 */
package com.raldazo.atools.ui.hardware;

import android.app.ListActivity;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

// 列表显示数据
public class USBActivity extends ListActivity {

	private final String TAG = USBActivity.class.getSimpleName();
	/**
	 * One entry per device, holding the text of all its interfaces.
	 */
	void getUsbInfo()
	{
		// Local to this call; the adapter built below wraps it.
		List<String> items = new ArrayList<String>();
		
		UsbManager usbManager = (UsbManager)getSystemService(Context.USB_SERVICE);
		HashMap<String,UsbDevice> deviceList = usbManager.getDeviceList();
		// An empty device map skips the loop, so no adapter is set and the list stays empty.
		Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
		while(deviceIterator.hasNext())
		{//将USB设备信息逐一加入列表
			UsbDevice device = deviceIterator.next();
			int PID = device.getProductId();
			int VID = device.getVendorId();
			
			String devName = device.getDeviceName();
				
			int DeviceId = device.getDeviceId();
			
			int DeviceClass = device.getDeviceClass();
			
			
			int InterfaceCount = device.getInterfaceCount();
			
			int DeviceProtocl = device.getDeviceProtocol();
			
			String strIface = "";
			int i;
			int j;
			for(i=0;i<device.getInterfaceCount();i++)
			{		
				UsbInterface iface = device.getInterface(i);
				// A null interface adds no text, but its index is still used up, so the numbering
				// can have gaps.
				if(iface != null)
				{
					strIface += "\n\n interface_"+i;
					strIface += "\n class_"+UsbConstants.resolveUsbClass(iface.getInterfaceClass());
					if(iface.getEndpointCount()>0)
					{
						for(j=0;j<iface.getEndpointCount();j++)
						{//获取 Endpoint 的信息
							UsbEndpoint endpoint = iface.getEndpoint(j);
							String strTemp = "\n\nendpoint#"+j+"\n";
							// The address is also shown in binary, so 129 prints as 10000001.
							strTemp+="address:"+endpoint.getAddress()+" ("+ Integer.toBinaryString(endpoint.getAddress()) +")\n";
							strTemp+="number:"+endpoint.getEndpointNumber()+"\n";
							strTemp+="direction:"+UsbConstants.resolveUsbEndpointDirection(endpoint.getDirection())+"\n";
							strTemp+="type:"+UsbConstants.resolveUsbEndpointType(endpoint.getType())+"\n";
							strTemp+="poll_interval:"+endpoint.getInterval()+"\n";
							strTemp+="max_packet_size:"+endpoint.getMaxPacketSize()+"\n";
							strTemp+="attributes:"+Integer.toBinaryString(endpoint.getAttributes())+"\n";
							strIface += strTemp;
						}
					}
					else
					{
						// An interface without endpoints gets this note instead of endpoint
						// blocks.
						strIface += "\tEndpoints: none";
					}
				}
			}
			// 每个设备加入一条 内容包含它所有接口的信息
			String strLog = String.format("PID:%04X VID:%04X \n device name:%s \n%s ",
											PID,VID,devName,strIface);
			
			// %04X pads each id to four upper-case hex digits, so a PID of 4660 prints as 1234.
			items.add(strLog);
			// A new adapter is built and bound after each device, so the last one bound shows
			// every row.
			ArrayAdapter<String> itemAdapter = new ArrayAdapter<String>(getApplicationContext(),android.R.layout.simple_list_item_1,items);
			setListAdapter(itemAdapter);
			itemAdapter.notifyDataSetChanged();
		}	
	}
	// 统计页面
	public void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
	}		

	public void onPause() {

		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("USB HOST设备列表信息");
		Log.e("USB HOST","activity_usb START");
		getUsbInfo();
	}


}
