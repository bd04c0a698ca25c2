package com.dalrator.sdk.adapter;

import android.content.Context;
import android.webkit.CookieManager;

import com.dalrator.myapp.CrashApplication;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.settings.DalratorConfSetting;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class DalratorLoginAdapter {
	private static boolean editUserInfo = false;

	private static android.content.SharedPreferences store() {
		return CrashApplication.getInstance().getSharedPreferences("next_ui", 0);
	}

	/** The stored login JSON, or null when nobody is logged in. */
	public static String getUserInfoStr() {
		return store().getString("userinfo", null);
	}

	/** The logged-in user's name, or "" when nobody is logged in. */
	public static String getUserName() {
		try {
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
		return response.getResultCode() == 0 ? response.getContent() : null;
	}

	public static boolean hasLogin() {
		return getUserInfoStr() != null;
	}

	/** Marks the stored user info as changed, so that the next save stores it again. */
	public static void tagEditUserInfo() {
		editUserInfo = true;
	}

	public static void saveUserInfo(Context context, String userInfo) {
		if (userInfo == null && editUserInfo) {
			userInfo = getUserInfoStr();
		}
		if (userInfo != null) {
			store().edit().putString("userinfo", userInfo).commit();
			editUserInfo = false;
		}
	}

	public static void saveCookiesOnWebview(String cookies) {
		CookieManager.getInstance().setCookie(DalratorConfSetting.host, cookies);
	}
}
