/*
 * Layout that takes every touch away from its child keys and works out, per event, which
 * registered KeyButtons lie under a finger. A full release lifts all keys. Any other event maps
 * each remaining pointer to a key index, then presses those keys and releases the rest.
 */
package com.raldazo.atools.ui.other.remote;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;

public class KeyLinearLayout extends LinearLayout {
	public KeyLinearLayout(Context context) {
		this(context, null);
	}
    public KeyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Child buttons never receive touches directly; all key state comes from this layout.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// On full release all keys get this event's time, as the other events below pass.
		long event_time = event.getEventTime();
		// Every key gets a release, so none stays down after the last finger leaves unless it is
		// held.
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			//全部释放
			ArrayList<KeyButton> Keys = KeyButton.getKeys();
			for (KeyButton k : Keys) {
				k.ButtonAction(Keys.indexOf(k), event_time, true);
			}
		} else {
			int PointCount = event.getPointerCount();
			if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {
				// On a pointer up the lifting finger is still counted by getPointerCount, so it is
				// dropped here.
				PointCount--;
			}
			int Touch_BTN[] = new int[PointCount];

			getTouchPOS(Touch_BTN, PointCount, event);
			setTheseButtonDownAndOtherUp(Touch_BTN, PointCount, event);
		}
		return true;
	}


	//触摸转换位置，转换成为触摸的键盘区域
	private synchronized void getTouchPOS(int[] Touch_BTN, int PointCount,MotionEvent event) {
		// mod 0 copies pointers in order. mod 1 watches for the lifting index. mod 2 means that
		// index was passed, so later slots read one pointer further on.
		int mod = 0, Action_Index = -1; //用于处理ACTION_POINTER_UP 造成的 pointerIndex断层
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP){
			Action_Index = event.getActionIndex(); //当用手指抬起屏幕时调，其余时候都传-1
			mod = 1;
		}
		int[] X = new int[PointCount]; //获取全部的触点的位置
		int[] Y = new int[PointCount];
		for (int p = 0; p < PointCount; p++) {
			switch (mod) {
			case 1: // ACTION_POINTER_UP on
				if (p == Action_Index) {
					// With three pointers and index 1 lifting, PointCount is 2. Slot 1 is redone
					// under mod 2, so X[0] and X[1] come from pointers 0 and 2.
					p--;  //少一位，使X[p]必有值
					mod = 2;
					Action_Index = p;
					break;
				}
			case 0:
				X[p] = (int) event.getX(p);
				Y[p] = (int) event.getY(p);
				break;
			case 2:
				X[p] = (int) event.getX(p + 1);
				Y[p] = (int) event.getY(p + 1);
				break;
			}
		} //end of get X[] and Y[];

		//将触点与键盘对应
		int sum = 0;
		// A pointer on no key leaves its slot at -1, which matches no key index.
		Arrays.fill(Touch_BTN, -1);
		// Pointers are local to this layout; isInRect compares screen positions.
		int[] screen_pos = new int[2];
		getLocationOnScreen(screen_pos);
		ArrayList<KeyButton> Keys = KeyButton.getKeys();
		for (KeyButton k : Keys) {
			// Each key is tested against every pointer, so slots fill in key order rather than
			// pointer order. Once PointCount slots are used, later keys are not checked.
			if (sum >= PointCount) {
				break;
			}
			for (int p = 0; p < PointCount; p++) {
				if (sum < PointCount && k.isInRect(X[p] + screen_pos[0], Y[p] + screen_pos[1])) {
					Touch_BTN[sum++] = Keys.indexOf(k);
				}
			}
		}
	}

	//设置按键状态，传入全部按下的键盘区域，依序比较处理之
	private synchronized void setTheseButtonDownAndOtherUp(int Touch_BTN[],
			int PointCount,MotionEvent event) {
		ArrayList<KeyButton> Keys = KeyButton.getKeys();
		int sum = 0; //传第几个触点
		// Sorting puts the unmatched -1 slots first and lets binarySearch find the pressed key
		// indexes.
		Arrays.sort(Touch_BTN);

		for (KeyButton k : Keys) {
			int pos = Keys.indexOf(k);
			if(sum <= PointCount){
				if (Arrays.binarySearch(Touch_BTN, pos) >= 0) {
					k.ButtonAction(pos,event.getEventTime(), false);
					sum++;
				} else { //此键没按
					k.ButtonAction(pos, event.getEventTime(), true);
				}
			}else{ //按下的键盘区域多余触点，则抬起之
				k.ButtonAction(pos, event.getEventTime(), true);
			}
		}
	}
}
