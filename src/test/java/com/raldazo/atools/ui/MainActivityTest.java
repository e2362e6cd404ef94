/*
 * Robolectric tests of the main screen. It has four bottom tabs, and each tab shows one fragment
 * under a fixed tag ("home", "service", "search", "wearlth") and hides the others. The tests click
 * tabs, rows, the search button and the back key, then check fragments, label colours, started
 * intents and toasts. The helpers tab, next and fragments all work on the activity field; setUp
 * fills it, and a test that builds its own controller overwrites it so the helpers follow that
 * instance.
 */
package com.raldazo.atools.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.raldazo.atools.R;
import com.raldazo.atools.fragment.AllToolFragment;
import com.raldazo.atools.fragment.HardwareFragment;
import com.raldazo.atools.fragment.MoreFragment;
import com.raldazo.atools.fragment.NetworkFragment;
import com.raldazo.atools.ui.hardware.BTActivity;
import com.raldazo.atools.ui.net.socket.SocketActivity;
import com.raldazo.atools.ui.other.AboutActivity;
import com.raldazo.atools.ui.other.update.UpdateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Replaced before each test by setUp, and reassigned inside the recreate test.
	 */
	private MainActivity activity;

	@Before
	public void setUp() {
		activity = Robolectric.setupActivity(MainActivity.class);
	}

	/**
	 * Fragment transactions commit on the main looper, so the looper is idled before the lookup;
	 * returns null when no fragment with that tag has been added.
	 */
	private Fragment tab(int tabId, String tag) {
		activity.findViewById(tabId).performClick();
		ShadowLooper.idleMainLooper();
		return activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/**
	 * getNextStartedActivity returns null when nothing was started, so a click that starts nothing
	 * fails here with a NullPointerException; each call also consumes the intent it returns.
	 */
	private String next() {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void startsOnHardwareTabAndTabsSwitch() {
		// The home fragment must already exist and be visible straight after setup, without any
		// tab click.
		Fragment home = activity.getSupportFragmentManager().findFragmentByTag("home");
		assertTrue(home instanceof HardwareFragment && home.isVisible());
		assertTrue(tab(R.id.tab_2, "service") instanceof NetworkFragment);
		assertTrue(home.isHidden());
		// The selected tab label turns blue (#3b98fd) and the others turn grey (#c2c2c2).
		assertEquals(Color.parseColor("#3b98fd"), ((TextView) activity.findViewById(R.id.tab_tv_2)).getCurrentTextColor());
		assertEquals(Color.parseColor("#c2c2c2"), ((TextView) activity.findViewById(R.id.tab_tv_1)).getCurrentTextColor());
		assertTrue(tab(R.id.tab_3, "search") instanceof AllToolFragment);
		assertTrue(tab(R.id.tab_4, "wearlth") instanceof MoreFragment);
		assertTrue(tab(R.id.tab_1, "home").isVisible());
	}

	/** The fragments of the manager, and those of them shown. */
	private String fragments() {
		// Builds "all tags / visible tags", e.g. "menu home search / home "; both parts end in a
		// space and follow the manager's own order, and null entries are skipped.
		String all = "", shown = "";
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f != null) {
				all += f.getTag() + " ";
				shown += f.isVisible() ? f.getTag() + " " : "";
			}
		}
		return all + "/ " + shown;
	}

	@Test
	public void recreatedScreenShowsTheHomeTabAndAddsNoFragmentTwice() {
		// Builds its own controller because recreate is called on it; the activity from setUp is
		// dropped.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		activity = c.get();
		tab(R.id.tab_3, "search");
		// recreate destroys the activity and builds a new one from saved state, so restored
		// fragments come back by themselves.
		activity = c.recreate().get();
		ShadowLooper.idleMainLooper();
		// Exactly one fragment per tag after recreation, with only home shown; the service and
		// more tabs were never opened, so their tags are absent.
		assertEquals("menu home search / home ", fragments());
		tab(R.id.tab_3, "search");
		// Clicking search again must reuse the restored fragment rather than add a second
		// "search", so the list of tags is unchanged.
		assertEquals("menu home search / search ", fragments());
	}

	@Test
	public void hardwareAndNetworkRowsStartTheirScreens() {
		// The Bluetooth row belongs to the hardware tab, which is showing at start, so it is found
		// from the activity.
		activity.findViewById(R.id.llbt).performClick();
		assertEquals(BTActivity.class.getName(), next());
		// The TCP server row sits in the network fragment's view, so it is looked up there rather
		// than from the activity.
		tab(R.id.tab_2, "service").getView().findViewById(R.id.lltcpsrv).performClick();
		assertEquals(SocketActivity.class.getName(), next());
	}

	/**
	 * A 2000dp-tall screen makes the list lay out many rows as child views, so the colour check
	 * below has rows to look at.
	 */
	@Test
	@Config(qualifiers = "h2000dp")
	public void allToolsSearchMarksRowsAndRowStartsWithPara() {
		ViewGroup view = (ViewGroup) tab(R.id.tab_3, "search").getView();
		ExpandableListView list = (ExpandableListView) view.findViewById(R.id.list);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// Both terms run on the same list one after another, so the second pass also proves that
		// marks from the first search are cleared.
		for (String term : new String[] { "串口", "蓝牙" }) {
			((EditText) view.findViewById(R.id.etSearch)).setText(term);
			((Button) view.findViewById(R.id.btnSearch)).performClick();
			ShadowLooper.idleMainLooper();
			int drawn = 0;
			// Only rows currently attached as views are checked; first visible position plus i
			// gives the flat position, and group headers are skipped by packed type.
			for (int i = 0; i < list.getChildCount(); i++) {
				long pos = list.getExpandableListPosition(list.getFirstVisiblePosition() + i);
				if (ExpandableListView.getPackedPositionType(pos) != ExpandableListView.PACKED_POSITION_TYPE_CHILD)
					continue;
				String name = (String) ((Map<?, ?>) adapter.getChild(ExpandableListView.getPackedPositionGroup(pos),
						ExpandableListView.getPackedPositionChild(pos))).get("name");
				ArrayList<View> text = new ArrayList<View>();
				// The first view whose text contains the row name is taken as the name label, and
				// it must be red exactly when the name contains the term; the name serves as the
				// failure message.
				list.getChildAt(i).findViewsWithText(text, name, View.FIND_VIEWS_WITH_TEXT);
				assertEquals(name, name.contains(term), ((TextView) text.get(0)).getCurrentTextColor() == Color.RED);
				drawn += name.contains(term) ? 1 : 0;
			}
			// At least one matching row must be on screen for the colour check to mean anything.
			assertTrue(drawn > 0);
			int count = 0;
			// Checks every row, drawn or not. The "match" value must equal the Boolean result, and
			// any group holding a match must be expanded.
			for (int g = 0; g < adapter.getGroupCount(); g++) {
				boolean any = false;
				for (int c = 0; c < adapter.getChildrenCount(g); c++) {
					Map<?, ?> row = (Map<?, ?>) adapter.getChild(g, c);
					boolean match = ((String) row.get("name")).contains(term);
					assertEquals(match, row.get("match"));
					any |= match;
					count += match ? 1 : 0;
				}
				assertTrue(!any || list.isGroupExpanded(g));
			}
			// The toast counts matches over all groups, e.g. three matching rows give "共找到3项结果".
			assertEquals("共找到" + count + "项结果", ShadowToast.getTextOfLatestToast());
		}
		// Finds the row named "谷哥搜索"; its group is expanded first so the child has a flat list
		// position to click.
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				Map<?, ?> row = (Map<?, ?>) adapter.getChild(g, c);
				if ("谷哥搜索".equals(row.get("name"))) {
					list.expandGroup(g);
					// A null view and id 0 are enough, since the click is reported by position.
					list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
					Intent intent = shadowOf(activity).getNextStartedActivity();
					assertEquals(CommonWebActivity.class.getName(), intent.getComponent().getClassName());
					// The started web screen must get the row's own "para" value.
					assertEquals(row.get("para"), intent.getStringExtra("para"));
					return;
				}
			}
		}
		// Reached only when no row has that name.
		throw new AssertionError("no 谷哥搜索 row");
	}

	@Test
	public void moreRowsCallTheirHandlers() {
		// The four rows are taken by index from the fragment's root, so the test depends on their
		// order: about, update, history page, share.
		ViewGroup more = (ViewGroup) tab(R.id.tab_4, "wearlth").getView();
		more.getChildAt(0).performClick();
		assertEquals(AboutActivity.class.getName(), next());
		more.getChildAt(1).performClick();
		assertEquals(UpdateActivity.class.getName(), next());
		more.getChildAt(2).performClick();
		Intent history = shadowOf(activity).getNextStartedActivity();
		assertEquals(CommonWebActivity.class.getName(), history.getComponent().getClassName());
		assertEquals("http://app.vendor.example/app/atools/history.php", history.getStringExtra("para"));
		more.getChildAt(3).performClick();
		Intent share = shadowOf(activity).getNextStartedActivity();
		// The share intent is a plain ACTION_SEND, not wrapped in a chooser, and its text contains
		// "android调试工具".
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("android调试工具"));
	}

	@Test
	public void backTwiceLeaves() {
		// The same event is sent twice without moving the clock: the first press only shows the
		// exit hint, and the second finishes and starts the home screen.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(activity.isFinishing());
		assertEquals("再按一次,退出Atools", ShadowToast.getTextOfLatestToast());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(activity.isFinishing());
		assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}
}
