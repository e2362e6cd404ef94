// Stand-in for the "重力小球" screen, which the sources only launch.
package com.raldazo.atools.ui.hardware.sensor;

import android.app.Activity;

public class SurfaceBallActivity extends Activity {
}
