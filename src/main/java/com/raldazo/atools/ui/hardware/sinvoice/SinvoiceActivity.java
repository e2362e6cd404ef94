// Stand-in for the "声波通信" screen, which the sources only launch.
package com.raldazo.atools.ui.hardware.sinvoice;

import android.app.Activity;

public class SinvoiceActivity extends Activity {
}
