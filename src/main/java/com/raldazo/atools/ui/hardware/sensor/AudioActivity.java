// Stand-in for the "分贝计" screen, which the sources only launch.
package com.raldazo.atools.ui.hardware.sensor;

import android.app.Activity;

public class AudioActivity extends Activity {
}
