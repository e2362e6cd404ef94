/*
 * Tests MainActivity's "menu" fragment: the version label it fills after an update check, and the
 * web screen a menu child opens. versionLabel starts a NanoHTTPD server on port 80 that answers
 * any request with a one-entry JSON array for the given verCode. It then waits for the label to
 * change from its initial text. tearDown stops the server after each test.
 */
package com.raldazo.atools.ui.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.raldazo.atools.R;
import com.raldazo.atools.ui.CommonWebActivity;
import com.raldazo.atools.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import fi.iki.elonen.NanoHTTPD;

@RunWith(RobolectricTestRunner.class)
public class MainMenuFragmentTest {
	/**
	 * Stays null in tests that start no server, which is why tearDown checks for null.
	 */
	private NanoHTTPD server;

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	private TextView versionLabel(final String verCode) throws Exception {
		server = new NanoHTTPD(80) {
			@Override
			public Response serve(IHTTPSession session) {
				// For verCode "2" the body is [{"verCode":"2","verName":"2.0"}], and verName is
				// what the label shows.
				return new Response("[{\"verCode\":\"" + verCode + "\",\"verName\":\"" + verCode + ".0\"}]");
			}
		};
		server.start();
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		TextView label = (TextView) activity.getSupportFragmentManager().findFragmentByTag("menu").getView().findViewById(R.id.user_point);
		// The check completes off the main thread, so this waits up to 100 × 50 ms while the label
		// still shows the bare name, idling the main looper to apply the update.
		for (int i = 0; i < 100 && label.getText().toString().equals("atools.example"); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		return label;
	}

	@Test
	public void newerVersionShowsRed() throws Exception {
		// A verCode of 2 is above the installed version; verCode 1 gives the plain "版本:1.0" label.
		TextView label = versionLabel("2");
		assertEquals("atools.example 新版本:2.0", label.getText().toString());
		assertEquals(Color.RED, label.getCurrentTextColor());
	}

	@Test
	public void equalVersionShowsInstalledOne() throws Exception {
		assertEquals("atools.example 版本:1.0", versionLabel("1").getText().toString());
	}

	@Test
	public void itemStartsItsScreenWithPara() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ExpandableListView list = (ExpandableListView) activity.getSupportFragmentManager().findFragmentByTag("menu").getView().findViewById(R.id.menu_list);
		LeftMenuAdapter adapter = (LeftMenuAdapter) list.getExpandableListAdapter();
		// Picks the last group's child at position 2.
		int group = adapter.getGroupCount() - 1;
		ExtAbMenuItem item = (ExtAbMenuItem) adapter.getChild(group, 2);
		// The group must be expanded before its child has a flat list position to click.
		list.expandGroup(group);
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 2)), 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(CommonWebActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(item.getPara(), intent.getStringExtra("para"));
		assertEquals("http://app.atools.example/app/atools/history.php", item.getPara());
	}
}
