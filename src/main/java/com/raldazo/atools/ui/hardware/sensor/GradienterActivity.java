// Stand-in for the "水平仪" screen, which the sources only launch.
package com.raldazo.atools.ui.hardware.sensor;

import android.app.Activity;

public class GradienterActivity extends Activity {
}
