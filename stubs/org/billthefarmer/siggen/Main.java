/*
 * Stand-in for another program's screen ("信号发生器") launched by the menu: an empty screen.
 */
package org.billthefarmer.siggen;

import android.app.Activity;

public class Main extends Activity {
}
