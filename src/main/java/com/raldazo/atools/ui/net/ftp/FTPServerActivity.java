// Stand-in for the "WIFI数据线" screen, which the sources only launch.
package com.raldazo.atools.ui.net.ftp;

import android.app.Activity;

public class FTPServerActivity extends Activity {
}
