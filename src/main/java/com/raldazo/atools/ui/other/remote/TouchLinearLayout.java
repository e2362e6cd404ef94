/*
 * Routes each touch on the touchpad screen to a TouchArea or to Mousebutton views, testing every
 * pointer in screen coordinates. setChild must run before the first touch, because both handlers
 * use its references. onTouchEvent passes downs and ups to actionDownAndUp and moves to
 * actionMove, and only for gestures of at most two pointers. Moves decide which buttons are held
 * as fingers slide between the touch area and the buttons.
 */
package com.raldazo.atools.ui.other.remote;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import java.util.Arrays;

public class TouchLinearLayout extends LinearLayout {
	private TouchArea mTouchArea = null;
	/**
	 * Each index is passed to ButtonAction as the key, so the order given to setChild decides what
	 * each button sends.
	 */
	private Mousebutton[] myButtons = new Mousebutton[5];
	/**
	 * Gestures with more pointers are ignored but still consumed; the pointer-up path relies on
	 * there being at most two.
	 */
	private int MaxPointCount = 2;

	public TouchLinearLayout(Context context) {
		this(context, null);
	}

	public TouchLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setChild(TouchArea ta, Mousebutton[] buttons) {
		mTouchArea = ta;
		myButtons = buttons;
	}

	/**
	 * Returning true keeps touches from the child views, so this layout alone decides what each
	 * finger hits.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
	}

	/**
	 * Adding the layout's screen offset gives the screen coordinates that VirtualButton.isInRect
	 * compares against.
	 */
	private int getRowX(MotionEvent event, int index) {
		int[] screen_pos = new int[2];
		getLocationOnScreen(screen_pos);
		return (int) (event.getX(index) + screen_pos[0]);
	}

	private int getRowY(MotionEvent event, int index) {
		int[] screen_pos = new int[2];
		getLocationOnScreen(screen_pos);
		return (int) (event.getY(index) + screen_pos[1]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int pointCount = event.getPointerCount();
		if (pointCount <= MaxPointCount) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				actionDownAndUp(event, 0);
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				actionDownAndUp(event, 2);
				break;
			case MotionEvent.ACTION_MOVE:
				actionMove(event);
				break;
			case MotionEvent.ACTION_UP:
				actionDownAndUp(event, 1);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				actionDownAndUp(event, 3);
				break;
			}
		}
		return true;
	}

	private void actionMove(MotionEvent event) {
		int pointCount = event.getPointerCount();
		long event_time = event.getEventTime();

		// With one finger, staying in the touch area moves it and releases all buttons; leaving
		// ends the stroke and presses only the button under the finger.
		if (pointCount == 1) {
			int x = getRowX(event, 0), y = getRowY(event, 0);
			if (mTouchArea.isInRect(x, y)) {
				mTouchArea.TouchAction(x, y, TouchPoint.State_Move, event_time);
				setAllButtonUp(event_time);
			} else {
				mTouchArea.TouchAction(x, y, TouchPoint.State_Up, event_time);
				setThisDownAndAllUp(x, y, event_time);
			}
		} else if (pointCount == 2) {
			// POS holds, for each pointer, the index of the first button containing it, or -1 if
			// it is on none.
			int[] X = new int[2], Y = new int[2], POS = { -1, -1 };
			boolean All_In_Touch = true, None_In_Touch = true;
			for (int i = 0; i < pointCount; i++) {
				X[i] = getRowX(event, i);
				Y[i] = getRowY(event, i);

				if (All_In_Touch && mTouchArea.isInRect(X[i], Y[i])) {
					All_In_Touch = true;
				} else {
					All_In_Touch = false;
				}
				if (None_In_Touch && !mTouchArea.isInRect(X[i], Y[i])) {
					None_In_Touch = true;
				} else {
					None_In_Touch = false;
				}

				for (int pos = 0; pos < myButtons.length; pos++) {
					if (myButtons[pos].isInRect(X[i], Y[i])) {
						POS[i] = pos;
						break;
					}
				}
			}
			// Both fingers in the touch area, or both outside it, end any stroke in progress.
			if (All_In_Touch || None_In_Touch) {
				// 检测mTouchArea是否触发
				if (mTouchArea.isTouched()) {
					mTouchArea.TouchAction(0, 0, TouchPoint.State_Up, event_time);
				}

				// 检测所有按钮是不是up
				if (None_In_Touch) {
					// binarySearch needs sorted input: POS {3, 0} becomes {0, 3}, so buttons 0 and
					// 3 are pressed and 1, 2 and 4 released.
					Arrays.sort(POS);
					for (int pos = 0; pos < myButtons.length; pos++) {
						if (Arrays.binarySearch(POS, pos) >= 0) {
							myButtons[pos].ButtonAction(pos, event_time, false);
						} else {
							myButtons[pos].ButtonAction(pos, event_time, true);
						}
					}
				} else {
					setAllButtonUp(event_time);
				}
				return;
			} else {
				// 一个手指在触摸区，另一个在按钮区
				for (int i = 0; i < pointCount; i++) {
					if (POS[i] == -1) {
						mTouchArea.TouchAction(X[i], Y[i], TouchPoint.State_Move, event_time);
					} else {
						myButtons[POS[i]].ButtonAction(POS[i], event_time, false);
					}
				}
				setOtherButtonUp(event_time, POS);
			}
		}
	}

	// 标志位：0 down, 1 up, 2 POINTER_DOWN, 3 POINTER_UP
	private void actionDownAndUp(MotionEvent event, int flag) {
		int Index = event.getActionIndex(), x, y;
		long event_time = event.getEventTime();
		// ACTION_DOWN and ACTION_UP use pointer 0; pointer events use the action index.
		if (flag < 2) {
			x = getRowX(event, 0);
			y = getRowY(event, 0);
		} else {
			x = getRowX(event, Index);
			y = getRowY(event, Index);
		}

		// Inside the touch area a down or an up just toggles its touched state, whatever the flag.
		if (mTouchArea.isInRect(x, y)) {
			if (!mTouchArea.isTouched()) {
				mTouchArea.TouchAction(x, y, TouchPoint.State_Down, event_time);
			} else {
				mTouchArea.TouchAction(x, y, TouchPoint.State_Up, event_time);
			}
			return;
		} else {
			for (int pos = 0; pos < myButtons.length; pos++) {
				if (myButtons[pos].isInRect(x, y)) {
					switch (flag) {
					case 0:
					case 2:
						myButtons[pos].ButtonAction(pos, event_time, false);
						break;
					case 1:
						myButtons[pos].ButtonAction(pos, event_time, true);
						break;
					case 3:
						// This is the other finger, since at most two are tracked; if it still
						// rests on this button the release is skipped and the button stays held.
						int THIS_ID = Index == 0 ? 1 : 0;
						int _x = getRowX(event, THIS_ID), _y = getRowY(event, THIS_ID);
						if (myButtons[pos].isInRect(_x, _y)) {
							return;
						} else {
							myButtons[pos].ButtonAction(pos, event_time, true);
						}
						break;
					}
					return;
				}
			}
		}
	}

	private void setAllButtonUp(long event_time) {
		for (int pos = 0; pos < myButtons.length; pos++) {
			myButtons[pos].ButtonAction(pos, event_time, true);
		}
	}

	/**
	 * -1 entries match no index, so every button not under a finger is released.
	 */
	private void setOtherButtonUp(long event_time, int[] POS) {
		for (int pos = 0; pos < myButtons.length; pos++) {
			Arrays.sort(POS);
			if (Arrays.binarySearch(POS, pos) < 0)
				myButtons[pos].ButtonAction(pos, event_time, true);
		}
	}

	private void setThisDownAndAllUp(int x, int y, long event_time) {
		for (int pos = 0; pos < myButtons.length; pos++) {
			if (myButtons[pos].isInRect(x, y)) {
				myButtons[pos].ButtonAction(pos, event_time, false);
			} else {
				myButtons[pos].ButtonAction(pos, event_time, true);
			}
		}
	}
}
