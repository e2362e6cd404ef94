/*
 * Stand-in for another program's screen ("视频直播") launched by the menu: an empty screen.
 */
package net.ossrs.yasea;

import android.app.Activity;

public class MainActivity extends Activity {
}
