/*
 * Stand-in for AndBase's AbLoadDialogFragment (library not served): a dialog with an icon and a
 * text, closed by loadFinish.
 */
package com.ab.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AbLoadDialogFragment extends AbDialogFragment {

	public static AbLoadDialogFragment newInstance(int iconRes, String text) {
		AbLoadDialogFragment fragment = new AbLoadDialogFragment();
		Bundle args = new Bundle();
		args.putInt("icon", iconRes);
		args.putString("text", text);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setGravity(Gravity.CENTER_VERTICAL);
		int pad = Math.round(16 * getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		// The icon stays still in this stub, whereas AndBase's load dialog spins it while loading.
		ImageView icon = new ImageView(getActivity());
		icon.setImageResource(getArguments().getInt("icon"));
		layout.addView(icon);
		TextView text = new TextView(getActivity());
		text.setText(getArguments().getString("text"));
		text.setPadding(pad, 0, 0, 0);
		layout.addView(text);
		return layout;
	}

	public void loadFinish() {
		if (isAdded())
			dismissAllowingStateLoss();
	}
}
