// Stand-in for the "WIFI" screen, which the sources only launch.
package com.raldazo.atools.ui.hardware;

import android.app.Activity;

public class WifiActivity extends Activity {
}
