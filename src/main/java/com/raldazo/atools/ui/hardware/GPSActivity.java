// Stand-in for the "GPS" screen, which the sources only launch.
package com.raldazo.atools.ui.hardware;

import android.app.Activity;

public class GPSActivity extends Activity {
}
