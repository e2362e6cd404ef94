/*
 * Fills an ArrayAdapter with the bonded devices first. It then registers for found and
 * discovery-finished broadcasts and starts discovery, so unbonded devices are appended as they are
 * found. The title reads "scanning" until discovery ends. Leaving by a tap or by destruction
 * cancels discovery.
 */
package com.raldazo.atools.ui.net.socket;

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

import com.raldazo.atools.R;

/**
 * Device picker of BTSerialActivity: lists the paired devices, then those discovery finds; a tap
 * returns RESULT_OK with the device's address under EXTRA_DEVICE_ADDRESS.
 */
public class DeviceListActivity extends ListActivity {
	public static final String EXTRA_DEVICE_ADDRESS = "device_address";

	private BluetoothAdapter mAdapter;
	// rows "name\naddress"
	private ArrayAdapter<String> mDevices;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only two actions are registered, so any other action reaching this branch is
			// discovery finished.
			if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// paired devices are listed already
				if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
					add(device);
				}
			} else {
				setTitle(R.string.select_device);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_list);
		mDevices = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		setListAdapter(mDevices);
		mAdapter = BluetoothAdapter.getDefaultAdapter();
		for (BluetoothDevice device : mAdapter.getBondedDevices()) {
			add(device);
		}
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(mReceiver, filter);
		setTitle(R.string.scanning);
		mAdapter.startDiscovery();
	}

	private void add(BluetoothDevice device) {
		mDevices.add(device.getName() + "\n" + device.getAddress());
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Discovery runs on the adapter, so it is stopped before the result is returned.
		mAdapter.cancelDiscovery();
		String row = mDevices.getItem(position);
		// Takes the text after the first newline; for example "Phone\n00:11:22:33:44:55" gives
		// "00:11:22:33:44:55". A null name still yields the address.
		setResult(RESULT_OK, new Intent().putExtra(EXTRA_DEVICE_ADDRESS, row.substring(row.indexOf('\n') + 1)));
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mAdapter.cancelDiscovery();
		// The receiver registered in onCreate must be unregistered here, or the activity leaks it.
		unregisterReceiver(mReceiver);
	}
}
