// Stand-in for the "扫码" screen, which the sources only launch.
package com.raldazo.atools.ui.hardware.qrcode;

import android.app.Activity;

public class QrcodeActivity extends Activity {
}
