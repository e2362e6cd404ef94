/*
 * Hosts the four-tab main screen, where a bottom bar of four tab views decides which of four
 * fragments is visible in the content area. It also provides handlers for update, about, history
 * and share. tabListener highlights the tapped tab through setChooseImageView and
 * setChooseTextView, then calls initFragment. initFragment adds each fragment the first time it is
 * picked and afterwards only hides and shows it, so each fragment keeps its state.
 * currentChooseView and currentFragment carry the selection between calls, back presses use a
 * two-press exit, and onResume and onPause report the session to the Umeng analytics agent.
 */
package com.raldazo.atools.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raldazo.atools.R;
import com.raldazo.atools.base.BaseFragmentActivity;
import com.raldazo.atools.fragment.AllToolFragment;
import com.raldazo.atools.fragment.HardwareFragment;
import com.raldazo.atools.fragment.MoreFragment;
import com.raldazo.atools.fragment.NetworkFragment;
import com.raldazo.atools.ui.other.AboutActivity;
import com.raldazo.atools.ui.other.update.UpdateActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;

/**
 * 主页界面
 */
public class MainActivity extends BaseFragmentActivity {
	/** 想更换的TAB颜色 */
	private View tab_home, tab_service, tab_search, tab_wearlth;
	/** 想更换的TAB图标 */
	private ImageView tab_iv_home, tab_iv_service, tab_iv_search, tab_iv_wearlth;
	/** 想更换的TAB文字 */
	private TextView tab_tv_home, tab_tv_service, tab_tv_search, tab_tv_wearlth;
	/** 当前选择的View */
	private View currentChooseView;
	// 4个Fragment
	private HardwareFragment homeFragment;
	private NetworkFragment serviceFragment;
	private AllToolFragment searchFragment;
	private MoreFragment wealthFragment;
	private Fragment currentFragment;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private long mExitTime;// 退出程序计时变量
	/**
	 * Does nothing for a tap on the tab that is already selected; otherwise it records the tab,
	 * swaps the icon and label highlight, then switches the fragment.
	 */
	private View.OnClickListener tabListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (currentChooseView != v) {
				currentChooseView = v;
				switch (v.getId()) {
				case R.id.tab_1:
					setChooseImageView(tab_iv_home, R.drawable.chip_p);
					setChooseTextView(tab_tv_home, Color.parseColor("#3b98fd"));
					initFragment(tab_home);
					break;
				case R.id.tab_2:
					setChooseImageView(tab_iv_service, R.drawable.alipay_home_search_p);
					setChooseTextView(tab_tv_service, Color.parseColor("#3b98fd"));
					initFragment(tab_service);
					break;
				case R.id.tab_3:
					setChooseImageView(tab_iv_search,
							R.drawable.alipay_home_service_p);
					setChooseTextView(tab_tv_search, Color.parseColor("#3b98fd"));
					initFragment(tab_search);
					break;
				case R.id.tab_4:
					setChooseImageView(tab_iv_wearlth,
							R.drawable.alipay_home_wealth_p);
					setChooseTextView(tab_tv_wearlth,
							Color.parseColor("#3b98fd"));
					initFragment(tab_wearlth);
					break;

				}
			}
		}
	};

	/**
	 * The View argument is not used; the method only opens the update screen.
	 */
	public void check_update(View v) {
		startActivity(new Intent(this, UpdateActivity.class));
	}

	public void about(View v) {
		startActivity(new Intent(this, AboutActivity.class));
	}
	
	public void history(View v) {
		Intent i = new Intent(this, CommonWebActivity.class);
		// The web activity receives the page address under the extra key para.
		i.putExtra("para", "http://app.vendor.example/app/atools/history.php");
		startActivity(i);
	}

	 //分享给微信好友
	  private void shareToFriend(String title, File imagePath) {  
	      // The explicit ComponentName targets one share screen in another app's package, so
	      // startActivity throws ActivityNotFoundException when no such component is installed.
	      Intent intent = new Intent();  
	      ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");  
	      intent.setComponent(comp);  
	      intent.setAction(Intent.ACTION_SEND);  
	      intent.setType("image/*");  
	      intent.putExtra(Intent.EXTRA_TEXT, title);  
	      // Without an image the intent carries only the text; share, the only caller, passes
	      // null.
	      if(imagePath != null) {  
	          intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imagePath));  
	      }  
	      startActivity(intent);
	  }
	
	public void share(View v) {
		String title = "很好用的android调试工具  http://app.vendor.example/app.php?secret=YOUR_SECRET&app=atools&action=dl";
		shareToFriend(title, null);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// initView must come before initFragment, which matches its argument against the tab
		// fields; with them unset, tab_home would be null and no fragment would be shown.
		initView();
		initFragment(tab_home);
		// The Umeng update check and push agent start only after the UI and the first fragment are
		// set up.
		UmengUpdateAgent.update(this);
		PushAgent mPushAgent = PushAgent.getInstance(getApplicationContext());
		mPushAgent.enable();
		PushAgent.getInstance(getApplicationContext()).onAppStart();
    }

	/** 初始化控件 */
	private void initView() {
		tab_home = findViewById(R.id.tab_1);
		tab_service = findViewById(R.id.tab_2);
		tab_search = findViewById(R.id.tab_3);
		tab_wearlth = findViewById(R.id.tab_4);

		tab_iv_home = (ImageView) findViewById(R.id.tab_iv_1);
		tab_iv_service = (ImageView) findViewById(R.id.tab_iv_2);
		tab_iv_search = (ImageView) findViewById(R.id.tab_iv_3);
		tab_iv_wearlth = (ImageView) findViewById(R.id.tab_iv_4);

		tab_tv_home = (TextView) findViewById(R.id.tab_tv_1);
		tab_tv_service = (TextView) findViewById(R.id.tab_tv_2);
		tab_tv_search = (TextView) findViewById(R.id.tab_tv_3);
		tab_tv_wearlth = (TextView) findViewById(R.id.tab_tv_4);

		// Marks home as selected to match the fragment onCreate shows, so a first tap on home is
		// ignored by tabListener.
		currentChooseView = tab_home;

		tab_home.setOnClickListener(tabListener);
		tab_service.setOnClickListener(tabListener);
		tab_search.setOnClickListener(tabListener);
		tab_wearlth.setOnClickListener(tabListener);
	}

	/** 选择图片 */
	private void setChooseImageView(ImageView chooseImageView, int resId) {
		// Resets all four icons to their unselected drawables, then sets only the chosen one, so
		// exactly one tab looks selected; a null argument changes nothing.
		if (chooseImageView != null) {
			tab_iv_home.setImageResource(R.drawable.chip_n);
			tab_iv_service.setImageResource(R.drawable.alipay_home_search_n);
			tab_iv_search.setImageResource(R.drawable.alipay_home_service_n);
			tab_iv_wearlth.setImageResource(R.drawable.alipay_home_wealth_n);
			chooseImageView.setImageResource(resId);
		}
	}

	/** 选择字体 */
	private void setChooseTextView(TextView chooseTextView, int color) {
		// Same reset-then-highlight order as the icons: all four labels turn grey, then only the
		// chosen label gets the given color.
		if (chooseTextView != null) {
			tab_tv_home.setTextColor(Color.parseColor("#c2c2c2"));
			tab_tv_service.setTextColor(Color.parseColor("#c2c2c2"));
			tab_tv_search.setTextColor(Color.parseColor("#c2c2c2"));
			tab_tv_wearlth.setTextColor(Color.parseColor("#c2c2c2"));
			chooseTextView.setTextColor(color);
		}
	}


	/**
	 * Takes the tab view, not a fragment; a view that is none of the four tabs still hides the
	 * current fragment and commits with nothing shown.
	 */
	private void initFragment(View currentChooseView) {
		if (currentChooseView != null) {
			this.currentChooseView = currentChooseView;
			if (fragmentManager == null) {
				fragmentManager = getSupportFragmentManager();
				// After recreation the manager has restored the tabs' fragments under their tags;
				// take them back, and the shown one as current, so none is added twice.
				homeFragment = (HardwareFragment) fragmentManager.findFragmentByTag("home");
				serviceFragment = (NetworkFragment) fragmentManager.findFragmentByTag("service");
				searchFragment = (AllToolFragment) fragmentManager.findFragmentByTag("search");
				wealthFragment = (MoreFragment) fragmentManager.findFragmentByTag("wearlth");
				// If more than one restored fragment is visible, the last visible one in this
				// order becomes current.
				for (Fragment f : new Fragment[] { homeFragment, serviceFragment, searchFragment, wealthFragment }) {
					if (f != null && !f.isHidden()) {
						currentFragment = f;
					}
				}
			}
			fragmentTransaction = fragmentManager.beginTransaction();

			// Hiding first leaves only the chosen fragment visible after commit; on the very first
			// call there is nothing to hide.
			if (currentFragment != null) {
				fragmentTransaction.hide(currentFragment);
			}
			if (currentChooseView == tab_home) {
				String tag = "home";
				// The first selection adds the fragment under its tag; later selections only show
				// it again, so its view and state are kept, not rebuilt.
				if (homeFragment == null) {
					homeFragment = new HardwareFragment();
					fragmentTransaction.add(R.id.contentLayout, homeFragment,
							tag);
				} else {
					if (currentFragment != null) {
						// Re-reads the fragment by its tag before showing it; this path runs only
						// when some fragment is current, which holds after the first call that
						// shows one.
						homeFragment = (HardwareFragment) fragmentManager.findFragmentByTag(tag);
						fragmentTransaction.show(homeFragment);
					}
				}
				currentFragment = homeFragment;
			} else if (currentChooseView == tab_service) {
				String tag = "service";
				if (serviceFragment == null) {
					serviceFragment = new NetworkFragment();
					fragmentTransaction.add(R.id.contentLayout,
							serviceFragment, tag);
				} else {
					if (currentFragment != null) {
						serviceFragment = (NetworkFragment) fragmentManager.findFragmentByTag(tag);
						fragmentTransaction.show(serviceFragment);
					}
				}
				currentFragment = serviceFragment;
			} else if (currentChooseView == tab_search) {
				String tag = "search";
				if (searchFragment == null) {
					searchFragment = new AllToolFragment();
					fragmentTransaction.add(R.id.contentLayout,
							searchFragment, tag);
				} else {
					if (currentFragment != null) {
						searchFragment = (AllToolFragment) fragmentManager
								.findFragmentByTag(tag);
						fragmentTransaction.show(searchFragment);
					}
				}
				currentFragment = searchFragment;
			} else if (currentChooseView == tab_wearlth) {
				String tag = "wearlth";
				if (wealthFragment == null) {
					wealthFragment = new MoreFragment();
					fragmentTransaction.add(R.id.contentLayout,
							wealthFragment, tag);
				} else {
					if (currentFragment != null) {
						wealthFragment = (MoreFragment) fragmentManager
								.findFragmentByTag(tag);
						fragmentTransaction.show(wealthFragment);
					}
				}
				currentFragment = wealthFragment;
			}

			// commit schedules the change on the main thread, so the new fragment is not yet
			// visible when initFragment returns.
			fragmentTransaction.commit();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {// 捕捉返回事件
		// Every back key event is consumed by returning true, whether down, up or repeated; only a
		// first, non-repeated down press counts toward exiting.
		if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (keyEvent.getAction() == KeyEvent.ACTION_DOWN
					&& keyEvent.getRepeatCount() == 0) {
				// mExitTime starts at 0, so the first press always shows the hint and records the
				// time. For example, a press at t followed by one at t+1500 ms exits, while a
				// second press at t+2500 ms shows the hint again and restarts the window.
				if ((System.currentTimeMillis() - mExitTime) > 2000) {
					Toast.makeText(this, "再按一次,退出Atools", Toast.LENGTH_SHORT)
							.show();
					mExitTime = System.currentTimeMillis();
				} else {
					// Exits by sending the user to the home screen and then finishing, instead of
					// only finishing this activity.
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_HOME);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					finish();
				}
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, keyEvent);
		}
	}
	public void onResume() {
        super.onResume();
        // Paired with the onPause report below, so analytics sees where each foreground session
        // begins and ends.
        MobclickAgent.onResume(this);
    }  
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
