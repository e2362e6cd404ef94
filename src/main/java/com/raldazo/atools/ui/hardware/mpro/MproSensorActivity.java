/*
 * Lets the user pick a sensor from a spinner and polls a USB HID device for that sensor's value,
 * showing each 64-byte reply as hex. onCreate gets the shared UsbHid and either asks for USB
 * permission or, if permission is already held, connects and starts UsbReadThread at once. When
 * permission is asked for, the answer arrives in mUsbReceiver, which runs the same
 * connect-then-start steps. The spinner writes iSensorIndex on the UI thread and the polling
 * thread reads it. The receiver is registered from onStart to onStop, and onDestroy interrupts the
 * thread.
 */
package com.raldazo.atools.ui.hardware.mpro;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.raldazo.atools.R;
import com.raldazo.atools.utils.CconverUtils;
import com.raldazo.atools.utils.MyLogger;

public class MproSensorActivity extends Activity {

	Spinner mSpinner ;
	TextView tvVal;
	/**
	 * Polls the device every 2 seconds with a 64-byte request and shows each reply as hex, until
	 * the thread is interrupted (onDestroy).
	 */
	public class UsbReadThread extends Thread {
		byte []data = new byte[64];
		byte i = 0;
		@Override
		public void run() {
            while (true) {
            	// Byte 0 is a fixed -128 (0x80) and byte 1 is the spinner position. Bytes 2 to 63
            	// stay zero, since only indices 0 and 1 are ever written.
            	data[0] = -128;
            	data[1] = (byte)iSensorIndex;
				usbHid.SendData(data);
				// Blocks for up to 5000 ms inside RecData, so one cycle can take about 7 seconds,
				// not 2.
				final byte []rev = usbHid.RecData();
				if(rev.length > 0)
				{
					// The TextView may only be changed on the UI thread; rev is final so the
					// Runnable can capture it.
					runOnUiThread(new Runnable() {
						public void run() {
							tvVal.setText(CconverUtils.bytes2HexStr(rev));
						}
					});					
				}
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
            }
		}
	}
	
	@Override
	protected void onDestroy() {
		// 停止读取
		if (thread != null)
			thread.interrupt();
		super.onDestroy();
	}
	@Override
	protected void onStop() {
		// Pairs with the registration in onStart, so the receiver stays registered while the
		// permission dialog covers (pauses) the activity.
		unregisterReceiver(mUsbReceiver);
		super.onStop();
	}
	@Override
    protected void onStart() {
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        registerReceiver(mUsbReceiver, filter);
		super.onStart();
	}

	UsbHid usbHid;
	UsbReadThread thread = null;
	/**
	 * volatile because the UI thread writes it and UsbReadThread reads it while building each
	 * request.
	 */
	volatile int iSensorIndex = 0;
    /**
     * Must match both the Intent in the PendingIntent built in onCreate and the filter registered
     * in onStart, or the permission answer never reaches mUsbReceiver.
     */
    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                // Locks the receiver object itself, not the activity.
                synchronized (this) {
                    UsbDevice device = (UsbDevice)intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if(device != null){
                        	//call method to set up device communication
                        	// Mirrors the already-permitted branch in onCreate: connect, then
                        	// start polling.
                        	if (usbHid.ConnectUsbHid()) {
                        		thread = new UsbReadThread();
                        		thread.start();	
                        		setTitle("读取USB数据");
                        	}
                        }
                    } 
                    else {
                    	setTitle("无权限操作此设备");
                        Log.d("MPROSENSOR", "permission denied for device " + device);
                    }
                }
            }
        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_mprosensor);
		
		mSpinner = (Spinner) this.findViewById(R.id.spinner1); 
		tvVal = (TextView) this.findViewById(R.id.tvVal); 
		String []mItems = getResources().getStringArray(R.array.sensor_name);
		
        ArrayAdapter<String> _Adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mItems);
        mSpinner.setAdapter(_Adapter);
        
		mSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
        {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is cast to a byte and sent in the next request, so it takes effect
				// within one polling cycle.
				iSensorIndex = position;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
        });
		
		// Devices are listed only when the singleton is first built, so a device plugged in after
		// that first call is not found by later instances of this activity.
		usbHid = UsbHid.getInstance(this);
		//check usb device exist
		UsbDevice myUsbDevice = usbHid.getUsbDevice();
		if (myUsbDevice != null) {
			setTitle("已连接USB设备");
			MyLogger.d("已连接USB设备");
			//If USB device exists, get usb permission
            UsbManager um = (UsbManager) getApplicationContext().getSystemService(Context.USB_SERVICE);
            if (!um.hasPermission(myUsbDevice)) {
            	// The broadcast carries ACTION_USB_PERMISSION; the system adds the device and the
            	// granted flag, which mUsbReceiver reads.
            	PendingIntent mPermissionIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent(ACTION_USB_PERMISSION), 0);
            	um.requestPermission(myUsbDevice, mPermissionIntent);
            } else if (usbHid.ConnectUsbHid()) {
            	thread = new UsbReadThread();
            	thread.start();	
            	setTitle("读取USB数据...");
            }
        } else {
        	setTitle("未检测到USB设备 ");
        }
		
	}
	
	
}
