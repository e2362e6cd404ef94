// Stand-in for the "Mqtt客户端" screen, which the sources only launch.
package com.raldazo.atools.ui.net;

import android.app.Activity;

public class MqttActivity extends Activity {
}
