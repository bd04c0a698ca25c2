package com.dalrator.sdk.adapter;

import android.content.Context;
import android.webkit.CookieManager;

import com.dalrator.myapp.CrashApplication;
import com.dalrator.sdk.settings.DalratorConfSetting;

public class DalratorLoginAdapter {
	private static boolean editUserInfo = false;

	private static android.content.SharedPreferences store() {
		return CrashApplication.getInstance().getSharedPreferences("next_ui", 0);
	}

	/** The stored login JSON, or null when nobody is logged in. */
	public static String getUserInfoStr() {
		return store().getString("userinfo", null);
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
