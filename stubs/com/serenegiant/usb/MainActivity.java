/*
 * Stand-in for another program's screen ("USB免驱摄像头") launched by the menu: an empty screen.
 */
package com.serenegiant.usb;

import android.app.Activity;

public class MainActivity extends Activity {
}
