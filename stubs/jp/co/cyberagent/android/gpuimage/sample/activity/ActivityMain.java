/*
 * Stand-in for another program's screen ("图片处理") launched by the menu: an empty screen.
 */
package jp.co.cyberagent.android.gpuimage.sample.activity;

import android.app.Activity;

public class ActivityMain extends Activity {
}
