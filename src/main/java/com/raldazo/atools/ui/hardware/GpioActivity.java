// Stand-in for the "开关按键" screen, which the sources only launch.
package com.raldazo.atools.ui.hardware;

import android.app.Activity;

public class GpioActivity extends Activity {
}
