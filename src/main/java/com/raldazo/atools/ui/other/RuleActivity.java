// Stand-in for the "尺子" screen, which the sources only launch.
package com.raldazo.atools.ui.other;

import android.app.Activity;

public class RuleActivity extends Activity {
}
