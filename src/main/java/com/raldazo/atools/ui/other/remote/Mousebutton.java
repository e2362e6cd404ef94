/*
 * Button that sends each touch action straight out as encoded data, picking the mouse or
 * presentation encoder by the global control mode.
 */
package com.raldazo.atools.ui.other.remote;

import android.content.Context;
import android.util.AttributeSet;

public class Mousebutton extends VirtualButton {

	public Mousebutton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public Mousebutton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
    public Mousebutton(Context context) {
        super(context);
    }
	
	@Override
	protected synchronized void addTouchData(int key, long event_time,
			boolean isUp) {
		// Modes other than mouse and PPT send nothing; the PPT encoder is given time 0 rather than
		// the event time.
		switch(ControlMod.control_Mode){
		case ControlMod.Mouse:
			new MouseButtonState(key, event_time, isUp).sentEncodedData();
			break;
		case ControlMod.PPT:
			new PPTModState(key, 0, isUp).sentEncodedData();
		}
	}

	@Override
	protected void whenAction(int key, boolean isUp, long event_time) {
		addTouchData(key, event_time, isUp);
		
	}

}
