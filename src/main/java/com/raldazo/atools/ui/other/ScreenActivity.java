// Stand-in for the "屏幕坏点测试" screen, which the sources only launch.
package com.raldazo.atools.ui.other;

import android.app.Activity;

public class ScreenActivity extends Activity {
}
