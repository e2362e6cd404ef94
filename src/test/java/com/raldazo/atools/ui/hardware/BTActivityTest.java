/*
 * Robolectric tests of the Bluetooth scan screen. With the adapter switched off, starting the
 * screen asks to enable it, and discovery still runs. Broadcasts for discovery start, device found
 * and discovery end change the title and add list entries. Discovery restarts on a STATE_ON
 * broadcast, and it stops with all receivers removed when the screen is destroyed.
 * calculateAccuracy is checked directly on both sides of its one-metre branch.
 */
package com.raldazo.atools.ui.hardware;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BTActivityTest {

	@Test
	public void scanAsksToEnableAndListsFoundDeviceWithDistance() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Switched off first, so the screen must ask for it to be enabled.
		adapter.disable();
		BTActivity a = Robolectric.setupActivity(BTActivity.class);
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(a).getNextStartedActivity().getAction());
		assertEquals(true, adapter.isDiscovering());

		// Broadcasts only reach the activity's receivers when the main looper is idled, which
		// happens a few lines below.
		a.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
		BluetoothDevice d = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(d).setName("Beacon");
		a.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
				.putExtra(BluetoothDevice.EXTRA_DEVICE, d).putExtra(BluetoothDevice.EXTRA_RSSI, (short) -58));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("正在搜索蓝牙设备", a.getTitle());
		// Each entry holds name, address, RSSI and distance; RSSI -58 is shown as 1.0 m.
		assertEquals("Beacon\nAddress: 00:11:22:33:44:55\nRSSI: -58  距离：1.0m", a.getListAdapter().getItem(0));

		// a bonded device keeps RSSI -999
		shadowOf(d).setBondState(BluetoothDevice.BOND_BONDED);
		// No RSSI extra is given, and the second ACTION_FOUND for the same address adds a new
		// entry instead of replacing the old one, so the count becomes 2.
		a.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, d));
		a.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, a.getListAdapter().getCount());
		assertEquals(true, ((String) a.getListAdapter().getItem(1)).contains("RSSI: -999"));
		assertEquals("搜索蓝牙设备完毕", a.getTitle());
	}

	@Test
	public void scanStartsOnceBluetoothIsOnAndEndsWithTheScreen() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		adapter.disable();
		ActivityController<BTActivity> c = Robolectric.buildActivity(BTActivity.class).setup();
		// a switched-off adapter does not discover
		adapter.cancelDiscovery();
		// Enabling alone is not enough; the STATE_ON broadcast is what makes the screen start
		// discovery again.
		adapter.enable();
		c.get().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(true, adapter.isDiscovering());

		// Destroying the screen must cancel discovery and unregister its receivers, so no receiver
		// is left for ACTION_FOUND.
		c.pause().stop().destroy();
		assertEquals(false, adapter.isDiscovering());
		assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(BluetoothDevice.ACTION_FOUND)).size());
	}

	@Test
	public void calculateAccuracyBelowAndAboveOneMetre() {
		BTActivity a = new BTActivity();
		// An RSSI of 0 means no reading and gives -1. Against a reference of -58, an RSSI of -29
		// is a ratio of 0.5, below 1, giving 0.5^10 ≈ 0.00098.
		assertEquals(-1.0, a.calculateAccuracy(-58, 0), 0);
		// closer than 1 m: (rssi/rssi1m)^10
		assertEquals(Math.pow(29.0 / 58, 10), a.calculateAccuracy(-58, -29), 1e-12);
		// 1 m and beyond: 0.89976*(ratio^7.7095)+0.111
		assertEquals(1.01076, a.calculateAccuracy(-58, -58), 1e-9);
		// An RSSI of -116 is a ratio of 2: 0.89976 × 2^7.7095 + 0.111 ≈ 188.4 m.
		assertEquals(0.89976 * Math.pow(2, 7.7095) + 0.111, a.calculateAccuracy(-58, -116), 1e-9);
	}
}
