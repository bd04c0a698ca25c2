package com.dalrator.sdk.ui.module.wuliushijie.release;

import android.content.Context;

import com.dalrator.myapp.CrashApplication;
import com.dalrator.sdk.engine.CurrentApp;

/** The logistics app's two roles: the user's chosen role is kept in the "next_ui" preferences under "role". */
public class WuliushijieTools {
	/**
	 * False outside the logistics app, and when no role is stored, since "" matches neither role.
	 */
	private static boolean isRole(String role) {
		return CurrentApp.currentAppIsWuliushijie()
				&& role.equals(CrashApplication.getInstance().getSharedPreferences("next_ui", Context.MODE_PRIVATE).getString("role", ""));
	}

	/** 司机: the driver. */
	public static boolean isSijiOnWuliushijie() {
		return isRole("siji");
	}

	/** 货主: the cargo owner. */
	public static boolean isHuozhuOnWuliushijie() {
		return isRole("huozhu");
	}
}
