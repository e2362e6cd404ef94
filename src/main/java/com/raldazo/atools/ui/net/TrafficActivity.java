// Stand-in for the "网络流量" screen, which the sources only launch.
package com.raldazo.atools.ui.net;

import android.app.Activity;

public class TrafficActivity extends Activity {
}
