// Stand-in for the "Shell" screen, which the sources only launch.
package com.raldazo.atools.ui.net;

import android.app.Activity;

public class ShellActivity extends Activity {
}
