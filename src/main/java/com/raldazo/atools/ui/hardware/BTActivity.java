/*
 * Scans for nearby Bluetooth devices and lists each one found with its name, address, signal
 * strength and a distance estimated from that strength. onCreate asks the user to enable the
 * adapter if it is off, registers a receiver for discovery, device-found, bond and adapter-state
 * broadcasts, starts discovery and binds the items list to the list view. The receiver retitles
 * the screen when a scan starts and ends, appends one row per found device and restarts discovery
 * when the adapter turns on; onDestroy unregisters it and cancels discovery.
 */
package com.raldazo.atools.ui.hardware;

import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BTActivity extends ListActivity {

		/**
		 * Rows shown in the list; the receiver appends to it and the ArrayAdapter built in
		 * onCreate displays it.
		 */
		List<String> items = new ArrayList<String>();
		/**
		 * Stays null when the device has no Bluetooth adapter, which onDestroy relies on.
		 */
		BTDiscoveryReceiver btReceiver;
		
		@Override
		protected void onListItemClick(ListView l, View v, int position, long id) {
  		super.onListItemClick(l, v, position, id);
		}

    // Estimates the distance in metres from the RSSI and the reference RSSI at 1 m.
    protected double calculateAccuracy(int rssi1m, double rssi) {
    	double d = -1.0;
    	
			// An RSSI of 0 returns -1.0, which is printed as the distance.
			if (rssi == 0) {
    		d = -1.0;
    	} else {
      	// The ratio picks the curve: with a reference of -58, an RSSI of -50 gives 0.862 and
      	// 0.862^10 ≈ 0.23 m, -58 gives 1.0 and 0.89976 + 0.111 ≈ 1.01 m, and -70 gives 1.207 and
      	// about 3.95 m.
      	double valueU = rssi*1.0/rssi1m;
      	if (valueU < 1) {
      		d = Math.pow(valueU, 10);
      	} else {
      		d = 0.89976*Math.pow(valueU, 7.7095)+0.111;
      	}
    	}

  		return d;
  	}

		@Override
		public void onResume() {
	    super.onResume();
	    // Reports the screen to the analytics agent; paired with the call in onPause.
	    MobclickAgent.onResume(this);
		}
		@Override
		public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
		}
		@Override
		protected void onDestroy() {
	    // The receiver exists only when a default adapter was found in onCreate, so the adapter
	    // fetched here is not null.
	    if (btReceiver != null) {
	    	unregisterReceiver(btReceiver);
	    	BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
	    }
	    super.onDestroy();
		}
		
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //定义一个 IntentFilter 用于获取发现的蓝牙设备的广播 
        BluetoothAdapter btAdapt = BluetoothAdapter.getDefaultAdapter(); 
        // A null adapter means no Bluetooth hardware; the screen then stays without receiver or
        // list adapter.
        if (btAdapt==null)
        {
        	Toast.makeText(getApplicationContext(), "设备不支持蓝牙 ", Toast.LENGTH_LONG).show();
  	 	}
  	 	else 	 	{
        if (!btAdapt.isEnabled()) { 
            // The request is started without waiting for the user's answer; the
            // ACTION_STATE_CHANGED branch of the receiver starts discovery once the adapter
            // reports STATE_ON.
            Intent i = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            i.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
            startActivity(i);
        }
        
        IntentFilter btDiscoveryFilter = new IntentFilter();
        // 绑定当操作状态改变的广播
        btDiscoveryFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        btDiscoveryFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // used when a device was discovered
        btDiscoveryFilter.addAction(BluetoothDevice.ACTION_FOUND);
        // Signals a change in the bond state of a remote device 
        btDiscoveryFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        // 蓝牙开关状态改变的广播
        btDiscoveryFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // 注册 BroadcastReceiver
        btReceiver = new BTDiscoveryReceiver();
        // Registered before startDiscovery so the discovery-started broadcast is not missed.
        registerReceiver(btReceiver, btDiscoveryFilter);
        
        // start bluetooth device discovery 
        btAdapt.startDiscovery(); 
        
        // Built over items itself, so rows the receiver appends show up after
        // notifyDataSetChanged.
        ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(getApplicationContext(), 
        	android.R.layout.simple_list_item_1, items);
        
        // using for android's list adapter 
        setListAdapter(listAdapter);
      }
    }

    /**
     * 定义一个 BroadcastReceiver 接收蓝牙设备的搜索结果
     */
    class BTDiscoveryReceiver extends BroadcastReceiver { 
        @Override 
        public void onReceive(Context context, Intent intent) { 
          // Each broadcast is dispatched by comparing its action against the five actions in the
          // filter.
          if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(intent.getAction())) {
              //开始搜索
              setTitle("正在搜索蓝牙设备");
          } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
              //结束搜索
              setTitle("搜索蓝牙设备完毕");
          } else if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
              //设备找到，处理找到的设备
              BluetoothDevice btDevice = null;
              // Get the BluetoothDevice object from the Intent
              btDevice = (BluetoothDevice)intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
              
              // A bonded device keeps -999, because the RSSI extra is read only for devices that
              // are not bonded.
              short rssi = -999;
   	          if (btDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
                rssi = intent.getExtras().getShort(BluetoothDevice.EXTRA_RSSI);
              }
              
              if (btDevice != null) {
              	// 1 米处的参考 RSSI 为 -58
                String  dis  = String.format("%.1f", calculateAccuracy(-58, rssi));
                String info = btDevice.getName() + "\n" + 
                						  "Address: " + btDevice.getAddress() + "\n" +  
                						  "RSSI: " + rssi +
                						  "  距离：" + dis + "m";
                items.add(info);
                // The cast holds because onCreate installed an ArrayAdapter through
                // setListAdapter.
                ArrayAdapter<String> listAdapter = (ArrayAdapter)BTActivity.this.getListAdapter();
                listAdapter.notifyDataSetChanged();
              }
              
          } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
              int remoteBondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
              int previousBondState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_NONE);
          } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
              // 蓝牙已打开，开始搜索
              if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON)
                  BluetoothAdapter.getDefaultAdapter().startDiscovery();
          } 
        } 
    }
}
