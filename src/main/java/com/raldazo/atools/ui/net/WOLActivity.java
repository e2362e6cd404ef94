// Stand-in for the "局域网唤醒WOL" screen, which the sources only launch.
package com.raldazo.atools.ui.net;

import android.app.Activity;

public class WOLActivity extends Activity {
}
