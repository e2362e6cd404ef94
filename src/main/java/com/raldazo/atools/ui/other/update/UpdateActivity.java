// Stand-in for the "小版本更新" screen, which the sources only launch.
package com.raldazo.atools.ui.other.update;

import android.app.Activity;

public class UpdateActivity extends Activity {
}
