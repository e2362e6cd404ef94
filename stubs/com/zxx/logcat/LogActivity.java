/*
 * Stand-in for another program's screen ("Logcat系统日志") launched by the menu: an empty screen.
 */
package com.zxx.logcat;

import android.app.Activity;

public class LogActivity extends Activity {
}
