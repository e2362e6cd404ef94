// Stand-in for the "心率测量" screen, which the sources only launch.
package com.raldazo.atools.ui.other;

import android.app.Activity;

public class HeartRateActivity extends Activity {
}
