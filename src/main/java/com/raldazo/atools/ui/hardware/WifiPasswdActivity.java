// Stand-in for the "WIFI密码查看器" screen, which the sources only launch.
package com.raldazo.atools.ui.hardware;

import android.app.Activity;

public class WifiPasswdActivity extends Activity {
}
