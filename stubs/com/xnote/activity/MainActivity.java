/*
 * Stand-in for another program's screen ("便签") launched by the menu: an empty screen.
 */
package com.xnote.activity;

import android.app.Activity;

public class MainActivity extends Activity {
}
