// Stand-in for the "智能机器人" screen, which the sources only launch.
package com.raldazo.atools.ui.other.robot;

import android.app.Activity;

public class RobotActivity extends Activity {
}
