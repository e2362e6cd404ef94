// Stand-in for the "局域网扫描" screen, which the sources only launch.
package com.raldazo.atools.ui.net;

import android.app.Activity;

public class ScanActivity extends Activity {
}
