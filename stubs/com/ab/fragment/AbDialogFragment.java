/*
 * Stand-in for AndBase's AbDialogFragment (library not served): a dialog fragment that calls its
 * load listener once, when it is first shown.
 */
package com.ab.fragment;

import android.app.DialogFragment;

public class AbDialogFragment extends DialogFragment {
	private AbDialogOnLoadListener mOnLoadListener;
	private boolean mLoaded;

	public interface AbDialogOnLoadListener {
		void onLoad();
	}

	public void setAbDialogOnLoadListener(AbDialogOnLoadListener listener) {
		mOnLoadListener = listener;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (!mLoaded && mOnLoadListener != null) {
			mLoaded = true;
			mOnLoadListener.onLoad();
		}
	}
}
