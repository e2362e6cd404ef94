// Stand-in for the "IT电子书" screen, which the sources only launch.
package com.raldazo.atools.ui.other;

import android.app.Activity;

public class PdfViewerActivity extends Activity {
}
