// Stand-in for the "业界" screen, which the sources only launch.
package com.raldazo.atools.ui;

import android.app.Activity;

public class RecommendActivity extends Activity {
}
