// Stand-in for the "传感器" screen, which the sources only launch.
package com.raldazo.atools.ui.hardware.sensor;

import android.app.Activity;

public class SensorActivity extends Activity {
}
