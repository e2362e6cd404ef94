/*
 * Tests the system-info screen's items list. On start it holds device lines such as the model,
 * with an uptime line second to last. A signal-strength change and a battery broadcast each
 * rewrite their own line. After the screen is destroyed, signal changes must no longer reach the
 * list.
 */
package com.raldazo.atools.ui.hardware;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SysInfoActivityTest {

	@Test
	public void showsDeviceLinesAndUpdatesSignalAndBatteryLines() {
		SysInfoActivity a = Robolectric.setupActivity(SysInfoActivity.class);
		// Robolectric reports the build model as "robolectric".
		assertTrue(a.items.toString(), a.items.contains("Model:robolectric"));
		assertTrue(a.items.toString(), a.items.get(a.items.size() - 2).startsWith("运行时间:"));

		TelephonyManager tm = (TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE);
		// Only the GSM part carries a value: -73 dBm with a bit error rate of 0; the GSM asu is
		// (dBm + 113) / 2 = (-73 + 113) / 2 = 20.
		shadowOf(tm).setSignalStrength(new SignalStrength(new CellSignalStrengthCdma(), new CellSignalStrengthGsm(-73, 0, Integer.MAX_VALUE),
				new CellSignalStrengthWcdma(), new CellSignalStrengthTdscdma(), new CellSignalStrengthLte(), new CellSignalStrengthNr()));
		// A level of 45 out of 50 is 90%, a voltage of 4200 mV shows as 4.20, and 305 tenths of a
		// degree shows as 30.5.
		a.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50)
				.putExtra("health", BatteryManager.BATTERY_HEALTH_GOOD).putExtra("voltage", 4200).putExtra("temperature", 305));
		// Runs both the battery receiver and the signal callback before the list is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.items.toString(), a.items.contains("信号强度:-73 dBm  20 asu"));
		assertTrue(a.items.toString(), a.items.contains("电池:   电量90% 健康度：good  电压：4.20  温度:30.5"));
	}

	@Test
	public void signalListenerEndsWithTheScreen() {
		ActivityController<SysInfoActivity> c = Robolectric.buildActivity(SysInfoActivity.class).setup();
		// Destroyed before the signal changes, so a listener still registered would add the -73
		// dBm line and fail the test.
		c.pause().stop().destroy();
		TelephonyManager tm = (TelephonyManager) c.get().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSignalStrength(new SignalStrength(new CellSignalStrengthCdma(), new CellSignalStrengthGsm(-73, 0, Integer.MAX_VALUE),
				new CellSignalStrengthWcdma(), new CellSignalStrengthTdscdma(), new CellSignalStrengthLte(), new CellSignalStrengthNr()));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(c.get().items.toString(), c.get().items.contains("信号强度:-73 dBm  20 asu"));
	}
}
