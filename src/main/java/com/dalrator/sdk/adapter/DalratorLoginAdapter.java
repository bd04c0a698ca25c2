package com.dalrator.sdk.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.CookieManager;

import com.dalrator.myapp.CrashApplication;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.settings.DalratorConfSetting;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class DalratorLoginAdapter {
	private static boolean editUserInfo = false;

	private static android.content.SharedPreferences store() {
		// The same "next_ui" file that MousekeTools reads; the login JSON sits under "userinfo".
		return CrashApplication.getInstance().getSharedPreferences("next_ui", Context.MODE_PRIVATE);
	}

	/** The stored login JSON, or null when nobody is logged in. */
	public static String getUserInfoStr() {
		return store().getString("userinfo", null);
	}

	/** The logged-in user's name, or "" when nobody is logged in. */
	public static String getUserName() {
		try {
			// A missing or malformed record throws, and both cases give "".
			return new JSONObject(getUserInfoStr()).optString("name");
		} catch (Exception e) {
			return "";
		}
	}

	/** Checks the name and password with the server: the user's JSON, or null when they are wrong. */
	public static String login(String name, String password) {
		HttpPost post = new HttpPost(DalratorConfSetting.CR_Login_URL);
		List params = new ArrayList();
		params.add(new BasicNameValuePair("name", name));
		params.add(new BasicNameValuePair("password", password));
		try {
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		} catch (Exception e) {
		}
		AyResponse response = MousekeTools.sendRequest(post, null);
		// A failed request and a non-200 answer both end as null.
		return response.getResultCode() == 0 ? response.getContent() : null;
	}

	public static boolean hasLogin() {
		return getUserInfoStr() != null;
	}

	/** Marks the stored user info as changed, so that the next save fetches it again. */
	public static void tagEditUserInfo() {
		editUserInfo = true;
	}

	/** Stores the user's info; with none given after tagEditUserInfo, as the server has it now. */
	public static void saveUserInfo(final Context context, String userInfo) {
		// A given value is stored at once, and the edit mark is cleared below as well.
		if (userInfo != null) {
			store().edit().putString("userinfo", userInfo).commit();
		} else if (editUserInfo && hasLogin()) {
			// The refetch runs off the main thread; the store changes only when the answer comes
			// back with code 0.
			new AsyncTask<Object, Object, AyResponse>() {
				@Override
				protected AyResponse doInBackground(Object... params) {
					return MousekeTools.sendRequest(new HttpGet(DalratorConfSetting.host + "/user?name=" + Uri.encode(getUserName())), context);
				}

				@Override
				protected void onPostExecute(AyResponse result) {
					if (result.getResultCode() == 0) store().edit().putString("userinfo", result.getContent()).commit();
				}
			}.execute();
		}
		// Reset on every path, so one tagEditUserInfo allows at most one refetch.
		editUserInfo = false;
	}

	public static void saveCookiesOnWebview(String cookies) {
		// The cookies are set for the host URL in the WebView's cookie store.
		CookieManager.getInstance().setCookie(DalratorConfSetting.host, cookies);
	}
}
