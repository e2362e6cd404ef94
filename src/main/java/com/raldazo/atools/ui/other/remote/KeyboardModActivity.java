/*
 * Shows the keyboard remote screen. When destroyed, it empties the shared key list so indexes
 * restart with the next screen's buttons.
 */
package com.raldazo.atools.ui.other.remote;

import android.app.Activity;
import android.os.Bundle;

import com.raldazo.atools.R;

public final class KeyboardModActivity extends Activity {
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remote_keyboard_activity);
    }
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        KeyButton.getKeys().clear();
    }
}
