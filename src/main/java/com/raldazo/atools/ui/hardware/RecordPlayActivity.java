// Stand-in for the "录音扩音" screen, which the sources only launch.
package com.raldazo.atools.ui.hardware;

import android.app.Activity;

public class RecordPlayActivity extends Activity {
}
