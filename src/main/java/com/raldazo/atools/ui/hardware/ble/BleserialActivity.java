// Stand-in for the "蓝牙4.0串口" screen, which the sources only launch.
package com.raldazo.atools.ui.hardware.ble;

import android.app.Activity;

public class BleserialActivity extends Activity {
}
