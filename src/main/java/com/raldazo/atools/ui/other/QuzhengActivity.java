// Stand-in for the "取证相机" screen, which the sources only launch.
package com.raldazo.atools.ui.other;

import android.app.Activity;

public class QuzhengActivity extends Activity {
}
