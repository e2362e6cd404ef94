// Stand-in for the "蓝牙IBeacon" screen, which the sources only launch.
package com.raldazo.atools.ui.hardware.iBeacon;

import android.app.Activity;

public class IBeaconActivity extends Activity {
}
