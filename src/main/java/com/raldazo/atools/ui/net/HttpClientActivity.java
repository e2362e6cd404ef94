// Stand-in for the "HTTP客户端" screen, which the sources only launch.
package com.raldazo.atools.ui.net;

import android.app.Activity;

public class HttpClientActivity extends Activity {
}
