/*
 * Base for on-screen buttons that are hit-tested in screen coordinates and turned into press and
 * release data by subclasses through addTouchData and whenAction.
 */
package com.raldazo.atools.ui.other.remote;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public abstract class VirtualButton extends Button {

	/**
	 * Values for the isUp parameter of the action methods.
	 */
	public static final boolean Finger_Down = false;
	public static final boolean Finger_Up = true;
	
	public VirtualButton(Context context) {
		super(context);
	}

	public VirtualButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VirtualButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean isInRect(int x, int y) {
		int[] screen_pos = new int[2];
		int left, right, top, bottom, width = getWidth(), height = getHeight();
		getLocationOnScreen(screen_pos);
		left = screen_pos[0];
		right = left + width;
		top = screen_pos[1];
		bottom = top + height;

		// Edges are inclusive, so a point on the border shared by two adjacent buttons matches
		// both.
		return (x >= left && x <= right && y >= top && y <= bottom);
	}

	abstract protected void whenAction(int key, boolean isUp, long event_time);

	abstract protected void addTouchData(int key, long event_time, boolean isUp);

	public synchronized void ButtonAction(int key, long event_time,
			boolean isUp) {
		// ignore a press on an already pressed button and a release on a released one
		if (!isUp && isPressed() || isUp && !isPressed()) {
			return;
		}
		// Data is recorded before the pressed state changes; whenAction then runs with the new
		// state.
		addTouchData(key, event_time, isUp);
		setPressed(!isUp);
		whenAction(key, isUp, event_time);
	}

	public synchronized void performButtonAction(int key, long event_time,
			boolean isUp) {
		// Unlike ButtonAction, sends data without checking or changing the pressed state.
		addTouchData(key, event_time, isUp);		
	}
	
	public final static synchronized void performBeinglessButtonAction(
			int key, long event_time, boolean isUp) {
	}
}
