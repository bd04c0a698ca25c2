/*
 * Shows an about page in a WebView. setAndStart stores the transaction, and showWebView takes the
 * item from it, creating the web view once. It then loads either the item's url option or HTML
 * built from the item's description.
 */
package com.dalrator.sdk.ui.module;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dalrator.myapp.ActivityHolder;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.sdk.ui.view.ProgressWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutOfHtmlModule extends SpotliveModule {
	ProgressWebView webView;
	TextView txt_desc;

	@Override
	public void clearChildMemery() {
		super.clearChildMemery();
		allViewsInLayout.add(txt_desc);
		MousekeTools.clearWebView(webView, currentLayout);
	}

	public AboutOfHtmlModule(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AboutOfHtmlModule(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		this.transaction = transaction;
		setTitle("关于我们");
		showWebView();
	}

	@Override
	public void spotliveOnResume() {
		super.spotliveOnResume();
		if (null != webView) webView.onResume();
	}

	@Override
	public void spotliveOnPause() {
		super.spotliveOnPause();
		if (null != webView) webView.onPause();
	}

	/**
	 * Returns the trimmed url option, or null when the value is empty, the key is absent or the
	 * options are not valid JSON. A value of only spaces comes back as an empty string.
	 */
	private String getStringFromJson(String options) {
		String data = null;
		try {
			JSONObject json = new JSONObject(options);
			data = json.getString("url").equals("") ? null : json.getString("url");
			if (data != null) data = data.trim();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	private void showWebView() {
		item = MousekeTools.getItemWithTransaction(transaction);
		if (item == null) return;
		if (webView == null) {
			// The inset is one sixtieth of the screen width, for example 720 / 60 = 12 on each
			// side.
			int padding = SpotliveTabBarRootActivity.getScreenWidth() / 60;
			webView = new ProgressWebView(((UIViewAcitivity) ActivityHolder.getActivityRef().get()).getApplicationContext(), null);

			currentLayout.addView(webView);
			currentLayout.setPadding(padding, padding, padding, padding);
			MousekeTools.initWebView(webView, context, true);
		}
		String url = getStringFromJson(item.getOptions());
		if (null != url && !"".equals(url)) {
			if (url.length() < 7) {
				displayCustomHtml();
				return;
			}
			String format = url.substring(0, 7);
			if (!format.equals("http://") && !format.equals("https:/")) url = "http://" + url;
			webView.loadUrl(url);
		} else {
			displayCustomHtml();
		}
	}

	private void displayCustomHtml() {
		int screenWidth = SpotliveTabBarRootActivity.getScreenWidth();
		MousekeTools.loadDataWithBaseURL(webView, Item.getShowDescFromItem(item, context, screenWidth));
	}

}
