/*
 * Stand-in for AndBase's AbDialogUtil (library not served): shows the load dialog.
 */
package com.ab.util;

import android.app.Activity;
import android.content.Context;

import com.ab.fragment.AbLoadDialogFragment;

public class AbDialogUtil {

	/** context must be an Activity; the dialog calls its load listener once shown. */
	public static AbLoadDialogFragment showLoadDialog(Context context, int iconRes, String text) {
		AbLoadDialogFragment fragment = AbLoadDialogFragment.newInstance(iconRes, text);
		fragment.show(((Activity) context).getFragmentManager(), "AbLoadDialog");
		return fragment;
	}
}
