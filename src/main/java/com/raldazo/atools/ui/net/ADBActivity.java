// Stand-in for the "无线ADB" screen, which the sources only launch.
package com.raldazo.atools.ui.net;

import android.app.Activity;

public class ADBActivity extends Activity {
}
