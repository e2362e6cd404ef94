// Stand-in for the "护眼神器" screen, which the sources only launch.
package com.raldazo.atools.ui.other.huyan;

import android.app.Activity;

public class HuyanActivity extends Activity {
}
