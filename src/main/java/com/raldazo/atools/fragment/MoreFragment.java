package com.raldazo.atools.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldazo.atools.R;
import com.raldazo.atools.base.BaseFragment;

/**
 * More tab. Its rows call MainActivity's about, check_update, history and share through
 * android:onClick in activity_tab_wealth.
 */
public class MoreFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_tab_wealth, null);
	}
}
