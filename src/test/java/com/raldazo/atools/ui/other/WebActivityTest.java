/*
 * Checks which URL WebActivity's WebView loads for each tab, for the home button, and after the
 * activity is recreated. The two empty shadow classes replace Robolectric's TabHost and TabSpec
 * shadows so the framework's own tab code runs, and ShadowWebView reports the last URL loaded.
 */
package com.raldazo.atools.ui.other;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TabHost;

import com.raldazo.atools.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WebActivityTest.RealTabHost.class, WebActivityTest.RealTabSpec.class})
public class WebActivityTest {

    /** Robolectric's TabHost never adds tab content to the window; these let the real one run. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Test
    public void tabChangeAndHomeLoadTheTabPage() {
        WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        WebView webView = (WebView) activity.findViewById(WebActivity.webview);
        // Tab index 0 loads ?p=1 and tab index 2 loads ?p=3, so the page number is the tab index
        // plus one.
        assertEquals(WebActivity.url + "?p=1", shadowOf(webView).getLastLoadedUrl());

        ((TabHost) activity.findViewById(R.id.TabHost01)).setCurrentTab(2);
        assertEquals(WebActivity.url + "?p=3", shadowOf(webView).getLastLoadedUrl());

        // After a load elsewhere, home must reload the current tab's page rather than the first
        // one.
        webView.loadUrl("http://www.web-tools.example:8000/other.php");
        activity.findViewById(R.id.btnhome).performClick();
        assertEquals(WebActivity.url + "?p=3", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void recreatedScreenShowsItsOwnWebView() {
        // recreate destroys the activity and builds a new one; the WebView found must belong to
        // the new instance and load the first tab's page again.
        WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().recreate().get();
        WebView webView = (WebView) activity.findViewById(WebActivity.webview);
        assertEquals(activity, webView.getContext());
        assertEquals(WebActivity.url + "?p=1", shadowOf(webView).getLastLoadedUrl());
    }
}
