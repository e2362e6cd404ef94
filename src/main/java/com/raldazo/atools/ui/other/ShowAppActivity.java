// Stand-in for the "应用管理器" screen, which the sources only launch.
package com.raldazo.atools.ui.other;

import android.app.Activity;

public class ShowAppActivity extends Activity {
}
