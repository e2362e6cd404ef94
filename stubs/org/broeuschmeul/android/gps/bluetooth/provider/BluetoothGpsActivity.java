/*
 * Stand-in for another program's screen ("蓝牙外置GPS") launched by the menu: an empty screen.
 */
package org.broeuschmeul.android.gps.bluetooth.provider;

import android.app.Activity;

public class BluetoothGpsActivity extends Activity {
}
