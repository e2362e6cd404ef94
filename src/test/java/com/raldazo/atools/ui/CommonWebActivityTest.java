/*
 * Starts the web screen with a URL in the "para" extra. Robolectric's WebView shadow then confirms
 * that this URL was the last one loaded and that a WebViewClient was installed.
 */
package com.raldazo.atools.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import android.content.Intent;
import android.webkit.WebView;

import com.raldazo.atools.R;

@RunWith(RobolectricTestRunner.class)
public class CommonWebActivityTest {
	@Test
	public void loadsTheParaUrlAndKeepsLinksInside() {
		String url = "http://app.atools.example/app/atools/history.php";
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CommonWebActivity.class).putExtra("para", url);
		CommonWebActivity activity = Robolectric.buildActivity(CommonWebActivity.class, i).setup().get();
		ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.webView));
		assertEquals(url, web.getLastLoadedUrl());
		// When a WebViewClient is set, link clicks load inside the WebView instead of going out as
		// a view intent, so a null client here means links leave the screen.
		assertNotNull(web.getWebViewClient());
	}
}
