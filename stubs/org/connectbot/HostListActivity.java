/*
 * Stand-in for another program's screen ("SSH/Telnet/终端") launched by the menu: an empty screen.
 */
package org.connectbot;

import android.app.Activity;

public class HostListActivity extends Activity {
}
