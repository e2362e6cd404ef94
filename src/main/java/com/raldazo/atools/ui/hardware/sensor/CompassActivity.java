// Stand-in for the "指南针" screen, which the sources only launch.
package com.raldazo.atools.ui.hardware.sensor;

import android.app.Activity;

public class CompassActivity extends Activity {
}
