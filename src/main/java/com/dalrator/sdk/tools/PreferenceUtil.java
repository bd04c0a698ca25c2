/*
 * Wraps one private SharedPreferences file with static int and string reads and writes. init must
 * run before any other method, because the field is null until then.
 */
package com.dalrator.sdk.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {
	private static SharedPreferences preferences;

	public static void init(Context context) {
		preferences = context.getSharedPreferences("dalrator_preference", Context.MODE_PRIVATE);
	}

	public static int getInt(String key, int def) {
		return preferences.getInt(key, def);
	}

	public static void commitInt(String key, int value) {
		// commit writes synchronously, so the value is stored when the call returns.
		preferences.edit().putInt(key, value).commit();
	}

	public static String getString(String key, String def) {
		return preferences.getString(key, def);
	}

	public static void commitString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}
}
