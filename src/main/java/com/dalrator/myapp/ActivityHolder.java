package com.dalrator.myapp;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ActivityHolder {
	private static WeakReference activityRef = new WeakReference(null);

	public static void setActivity(Activity activity) {
		activityRef = new WeakReference(activity);
	}

	public static WeakReference getActivityRef() {
		return activityRef;
	}

	public static void exitApp() {
		CrashApplication.getInstance().finishAll();
	}
}
