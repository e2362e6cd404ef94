/*
 * Tests that DeviceListActivity lists bonded devices plus those reported by ACTION_FOUND
 * broadcasts, without repeating a device. Tapping a row finishes with RESULT_OK and that device's
 * address.
 */
package com.raldazo.atools.ui.net.socket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {

	@Test
	public void listsPairedAndFoundDevicesAndReturnsTheTappedAddress() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice paired = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(paired).setBondState(BluetoothDevice.BOND_BONDED);
		// The bonded set is in place before the activity is created, which is when the paired list
		// is read.
		shadowOf(adapter).setBondedDevices(Collections.singleton(paired));
		DeviceListActivity activity = Robolectric.setupActivity(DeviceListActivity.class);
		// discovery finds the paired one again (not listed twice) and a new one
		for (String address : new String[] {"00:11:22:33:44:55", "66:77:88:99:AA:BB"}) {
			activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
					.putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice(address)));
		}
		// Delivers the queued ACTION_FOUND broadcasts to the activity's receiver.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = activity.getListView();
		// One row for the paired device and one for the new device; the repeated paired address
		// adds no row.
		assertEquals(2, list.getAdapter().getCount());

		// Row 1 is the newly found device, listed after the paired one.
		shadowOf(list).performItemClick(1);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("66:77:88:99:AA:BB",
				shadowOf(activity).getResultIntent().getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS));
	}
}
