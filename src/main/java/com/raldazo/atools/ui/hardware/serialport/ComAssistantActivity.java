// Stand-in for the "串口" screen, which the sources only launch.
package com.raldazo.atools.ui.hardware.serialport;

import android.app.Activity;

public class ComAssistantActivity extends Activity {
}
