/*
 * Stand-in for AndBase's AbPullToRefreshView (library not served): a vertical layout around one
 * scrolling view (the list given in the layout). Pulled down at the top it calls the header
 * listener, pulled up at the end the footer listener, showing a header or footer with a progress
 * bar until onHeaderRefreshFinish / onFooterLoadFinish.
 */
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AbPullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(AbPullToRefreshView view);
	}

	public interface OnFooterLoadListener {
		void onFooterLoad(AbPullToRefreshView view);
	}

	/** Header or footer: a progress bar, shown while loading, and a hint. */
	static class StateView extends LinearLayout {
		final ProgressBar mProgress;
		final TextView mText;

		StateView(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
			int pad = Math.round(8 * getResources().getDisplayMetrics().density);
			setPadding(pad, pad, pad, pad);
			mProgress = new ProgressBar(context);
			mProgress.setIndeterminate(true);
			addView(mProgress, new LayoutParams(pad * 4, pad * 4));
			mText = new TextView(context);
			mText.setPadding(pad, 0, 0, 0);
			addView(mText);
			setVisibility(GONE);
		}

		void show(String text, boolean loading) {
			mText.setText(text);
			mProgress.setVisibility(loading ? VISIBLE : GONE);
			setVisibility(VISIBLE);
		}
	}

	/**
	 * Unlike AndBase's header, which also shows an arrow and the last refresh time, this one holds
	 * only the progress bar and the hint.
	 */
	public static class HeaderView extends StateView {
		HeaderView(Context context) {
			super(context);
		}

		public void setHeaderProgressBarDrawable(Drawable drawable) {
			mProgress.setIndeterminateDrawable(drawable);
		}
	}

	public static class FooterView extends StateView {
		FooterView(Context context) {
			super(context);
		}

		public void setFooterProgressBarDrawable(Drawable drawable) {
			mProgress.setIndeterminateDrawable(drawable);
		}
	}

	private final HeaderView mHeader;
	private final FooterView mFooter;
	private final int mSlop;
	private final int mDistance;
	private OnHeaderRefreshListener mHeaderListener;
	private OnFooterLoadListener mFooterListener;
	private View mTarget;
	private float mDownY;
	/** 1 while pulling down, -1 while pulling up, 0 otherwise. */
	private int mPull;
	private boolean mBusy;

	public AbPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mHeader = new HeaderView(context);
		mFooter = new FooterView(context);
		mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mDistance = Math.round(60 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTarget = getChildAt(0);
		if (mTarget != null)
			mTarget.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(mHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mHeaderListener = listener;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener listener) {
		mFooterListener = listener;
	}

	public HeaderView getHeaderView() {
		return mHeader;
	}

	public FooterView getFooterView() {
		return mFooter;
	}

	public void onHeaderRefreshFinish() {
		mHeader.setVisibility(GONE);
		mBusy = false;
	}

	public void onFooterLoadFinish() {
		mFooter.setVisibility(GONE);
		mBusy = false;
	}

	/** Follows the gesture; true once it is a pull this view handles. */
	private boolean startPull(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mPull = 0;
		} else if (mPull == 0 && ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mBusy && mTarget != null) {
			float dy = ev.getY() - mDownY;
			if (dy > mSlop && mHeaderListener != null && !mTarget.canScrollVertically(-1))
				mPull = 1;
			else if (dy < -mSlop && mFooterListener != null && !mTarget.canScrollVertically(1))
				mPull = -1;
		}
		return mPull != 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return startPull(ev);
	}

	/** Gets the gesture once intercepted, or from the start where no child takes it. */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!startPull(ev))
			return true;
		boolean far = (ev.getY() - mDownY) * mPull >= mDistance;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// The header or footer appears at its own size and the list does not follow the
			// finger, where AndBase's view slides it in as the pull grows.
			if (mPull > 0)
				mHeader.show(far ? "松开刷新" : "下拉刷新", false);
			else
				mFooter.show(far ? "松开加载更多" : "上拉加载更多", false);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int pull = mPull;
			mPull = 0;
			if (!far || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
				mHeader.setVisibility(GONE);
				mFooter.setVisibility(GONE);
			} else if (pull > 0) {
				mBusy = true;
				mHeader.show("正在刷新...", true);
				mHeaderListener.onHeaderRefresh(this);
			} else {
				mBusy = true;
				mFooter.show("正在加载...", true);
				mFooterListener.onFooterLoad(this);
			}
			break;
		}
		return true;
	}
}
