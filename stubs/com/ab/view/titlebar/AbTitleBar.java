/*
 * Stand-in for AndBase's AbTitleBar (library not served): a bar with a logo (it closes its
 * activity when tapped), a divider line, the title text and views on the right.
 */
package com.ab.view.titlebar;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AbTitleBar extends LinearLayout {
	private final ImageView mLogo;
	private final ImageView mLogoLine;
	private final TextView mTitle;
	private final LinearLayout mRight;

	public AbTitleBar(final Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setMinimumHeight(Math.round(48 * getResources().getDisplayMetrics().density));
		mLogo = new ImageView(context);
		mLogo.setVisibility(GONE);
		mLogo.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (context instanceof Activity)
					((Activity) context).finish();
			}
		});
		addView(mLogo);
		mLogoLine = new ImageView(context);
		mLogoLine.setVisibility(GONE);
		addView(mLogoLine);
		mTitle = new TextView(context);
		mTitle.setTextSize(18);
		mTitle.setSingleLine();
		addView(mTitle, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		mRight = new LinearLayout(context);
		mRight.setGravity(Gravity.CENTER_VERTICAL);
		addView(mRight);
	}

	public void setTitleText(String text) {
		mTitle.setText(text);
	}

	public void setLogo(int drawableRes) {
		mLogo.setImageResource(drawableRes);
		mLogo.setVisibility(VISIBLE);
	}

	public void setTitleBarBackground(int drawableRes) {
		setBackgroundResource(drawableRes);
	}

	public void setTitleTextMargin(int left, int top, int right, int bottom) {
		LayoutParams lp = (LayoutParams) mTitle.getLayoutParams();
		lp.setMargins(left, top, right, bottom);
		mTitle.setLayoutParams(lp);
	}

	public void setLogoLine(int drawableRes) {
		mLogoLine.setImageResource(drawableRes);
		mLogoLine.setVisibility(VISIBLE);
	}

	public void clearRightView() {
		mRight.removeAllViews();
	}

	public void addRightView(View view) {
		mRight.addView(view);
	}
}
