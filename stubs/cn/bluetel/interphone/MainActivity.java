/*
 * Stand-in for another program's screen ("局域网对讲机") launched by the menu: an empty screen.
 */
package cn.bluetel.interphone;

import android.app.Activity;

public class MainActivity extends Activity {
}
