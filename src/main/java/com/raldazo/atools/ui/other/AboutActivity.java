// Stand-in for the "关于" screen, which the sources only launch.
package com.raldazo.atools.ui.other;

import android.app.Activity;

public class AboutActivity extends Activity {
}
