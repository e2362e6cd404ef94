/*
 * Stand-in for AndBase's AbTaskItem (library not served): the listener one task runs.
 */
package com.ab.task;

public class AbTaskItem {
	private AbTaskListener mListener;

	public void setListener(AbTaskListener listener) {
		mListener = listener;
	}

	public AbTaskListener getListener() {
		return mListener;
	}
}
