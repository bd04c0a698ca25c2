/*
 * Tests of the about modules opened under parent 1. Type 1 shows this app's logo and credits, plus
 * a share action under Wuliushijie. Type 2 loads an item's URL in a WebView, or its description
 * HTML when the URL cannot be used. Each open call starts the app afresh before opening the item.
 */
package com.dalrator.sdk.ui.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalrator.AppTest;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

public class AboutModulesTest extends AppTest {

	/**
	 * start runs before every open, so a second open in one test rebuilds the page and picks up
	 * edited server data.
	 */
	private UIViewAcitivity open(long itemId, int type) {
		start();
		return open(itemId, 1, type);
	}

	private ShadowWebView web(UIViewAcitivity activity) {
		return shadowOf((WebView) ((AboutOfHtmlModule) activity.module).webView);
	}

	@Test
	public void aboutShowsThisAppsLogoAndCredits() {
		UIViewAcitivity activity = open(101, 1);
		TextView credits = (TextView) activity.findViewById(ResourceLookup.getResourceId("R.id.txt_about"));
		assertEquals("Compilation 明德塾微课 V2.3.2\n明德塾微课\nPower by Example Corp.", credits.getText().toString());
		assertEquals(ResourceLookup.getResourceId("R.drawable.app_logo"), shadowOf(
				((android.widget.ImageView) activity.findViewById(ResourceLookup.getResourceId("R.id.current_app_logo")))
						.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aboutSharesTheAppForWuliushijie() {
		DalratorConfSetting.currentApp = "Wuliushijie";
		UIViewAcitivity activity = open(101, 1);
		// Tapping 分享 starts a chooser whose EXTRA_INTENT is an ACTION_SEND intent.
		find(activity.module, "分享").performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
	}

	@Test
	public void aboutPageLoadsTheItemsUrlWithAScheme() {
		// getLastLoadedUrl records only loadUrl calls. The description path goes through
		// loadDataWithBaseURL instead.
		assertEquals("http://www.example.com/about", web(open(102, 2)).getLastLoadedUrl());
	}

	@Test
	public void aboutPageWithoutAUsableUrlShowsTheDescription() throws Exception {
		assertTrue(web(open(301, 2)).getLastLoadDataWithBaseURL().data.contains("<h3>明德塾微课</h3>"));
		// The test edits the seventh server item, then reopens item 301 with its options url set
		// to "a.cn". The page still answers with the description.
		server.data.getJSONArray("items").getJSONObject(6).put("options", new JSONObject().put("url", "a.cn").toString());
		assertTrue(web(open(301, 2)).getLastLoadDataWithBaseURL().data.contains("课程简介"));
	}
}
