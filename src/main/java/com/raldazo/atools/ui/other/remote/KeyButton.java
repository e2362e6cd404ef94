/*
 * Key button view that adds every instance to a static list, whose positions serve as key numbers.
 * It turns presses into encoded key bytes queued for sending. KeyLinearLayout drives each button
 * through ButtonAction. whenAction restyles the button and latches combination keys down on a
 * quick second release. A held key ignores releases until the next press clears it.
 */
package com.raldazo.atools.ui.other.remote;

import android.content.Context;
import android.util.AttributeSet;

import com.raldazo.atools.R;

import java.util.ArrayList;

public class KeyButton extends VirtualButton {

	/**
	 * Shared by all instances, and a button's position here is the key index used to look up its
	 * code. The list must be emptied when the screen goes away; KeyboardModActivity does this.
	 */
	private static final ArrayList<KeyButton> Keys = new ArrayList<KeyButton>();
	private boolean Held = false;
	private long Last_Up_Time = 0;
	public boolean isHeld() {
		return Held;
	}

	public void setHeld(boolean holded) {
		this.Held = holded;
	}

	public static ArrayList<KeyButton> getKeys() {
		return Keys;
	}

	public KeyButton(Context context) {
		super(context);
		initButton();
	}

	public KeyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initButton();
	}

	public KeyButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initButton();
	}

	
	public void initButton() {
		// In layout previews the button is neither registered nor given codes.
		if (!isInEditMode()) {
			KeyButton.Keys.add(this);
			// The code table is loaded once, by the first button created.
			if(!KeyButtonState.hasKeyCodes())
				KeyButtonState.initKeyCodes(getResources().getIntArray(R.array.key_codes));
			setBackgroundResource(R.drawable.tu_uu);
		}
	}

	public synchronized void ButtonAction(int key, long event_time, boolean isUp) {
		// While held, a press only clears the hold and a release is dropped, so no release is sent
		// until a later one after the unlock.
		if(isHeld()){
			if (!isUp) {
				//如果是锁定的键，任意一次点击解锁之
				setHeld(false);
			}
		}else{
			super.ButtonAction(key, event_time, isUp);
		}
	}

	
	/**
	 * 添加数据
	 * @param key  关联的按键号
	 * @param event_time  事件时间
	 * @param isUp up or down
	 */
	protected void  addTouchData(int key, long event_time,boolean isUp){
		// The event time is not used; the state is built with time 0.
		new KeyButtonState(key, 0, isUp).sentEncodedData(); 
	}

	public static synchronized void performVitualButtonAction(int key,long event_time, boolean isUp){
		new KeyButtonState(key, 0, isUp).sentEncodedData(); 
	}

	@Override
	protected void whenAction(int key, boolean isUp, long event_time) {
		if(isUp){
			if(!isHeld()){
				setBackgroundResource(R.drawable.tu_uu);
			}
			// key codes 160..165 are the combination keys
			if(KeyButtonState.getKeyCodes()[key] <= 165 &&
					KeyButtonState.getKeyCodes()[key] >= 160){
				//如果是特殊的组合键，长时间保持之
				if(event_time - Last_Up_Time <300){
					// Two releases less than 300 ms apart send a key-down and leave the key held.
					// Releases at 1000 then 1250 latch it; 1000 then 1400 do not.
					addTouchData(key, event_time, false);
					setPressed(true);
					setBackgroundResource(R.color.aquamarine);
					setHeld(true);
				}
				Last_Up_Time = event_time;
			}
		}else{
			setBackgroundResource(R.drawable.tu_dd);
		}
	}
}
