/*
 * Builds the touchpad screen: it switches ControlMod to mouse mode, collects the touch area and
 * five buttons from the layout, and hands them to the TouchLinearLayout that dispatches touches.
 * Volume keys drive the scroll buttons.
 */
package com.raldazo.atools.ui.other.remote;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.raldazo.atools.R;

public final class TouchpadModActivity extends Activity {
	private TouchArea mTouchArea = null;
	private Mousebutton[] myButtons = new Mousebutton[5];
	private TouchLinearLayout mLinearLayout = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remote_touchpad_activity);
		ControlMod.control_Mode = ControlMod.Mouse;

		mTouchArea = (TouchArea) findViewById(R.id.TouchArea);
		// Array positions become the keys the buttons send; the volume-key handlers below rely on
		// scroll_up being at 2 and scroll_down at 3.
		myButtons[0] = (Mousebutton) findViewById(R.id.leftkey);
		myButtons[1] = (Mousebutton) findViewById(R.id.rightkey);
		myButtons[2] = (Mousebutton) findViewById(R.id.scroll_up);
		myButtons[3] = (Mousebutton) findViewById(R.id.scroll_down);
		myButtons[4] = (Mousebutton) findViewById(R.id.scroll_press);
		mLinearLayout = (TouchLinearLayout) findViewById(R.id.llTouchActivity);
		mLinearLayout.setChild(mTouchArea, myButtons);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			// performButtonAction skips the pressed-state check, so each auto-repeated key-down
			// sends another down.
			myButtons[3].performButtonAction(3, event.getEventTime(),
					Mousebutton.Finger_Down);
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			myButtons[2].performButtonAction(2, event.getEventTime(),
					Mousebutton.Finger_Down);
			break;
		}
		super.onKeyDown(keyCode, event);
		// Returning true reports every key as handled.
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		super.onKeyUp(keyCode, event);
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			myButtons[3].performButtonAction(3, event.getEventTime(),
					Mousebutton.Finger_Up);
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			myButtons[2].performButtonAction(2, event.getEventTime(),
					Mousebutton.Finger_Up);
			break;
		}
		return true;
	}
}
