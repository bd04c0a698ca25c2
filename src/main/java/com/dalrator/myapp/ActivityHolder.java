/*
 * Holds a weak reference to one Activity, set through setActivity, so static code can finish that
 * screen without keeping it alive; exitApp instead finishes every activity registered with
 * CrashApplication.
 */
package com.dalrator.myapp;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ActivityHolder {
	/**
	 * Starts out referring to null, so onTasksFinished does nothing until setActivity runs, and
	 * again once the activity has been garbage-collected.
	 */
	private static WeakReference activityRef = new WeakReference(null);

	public static void setActivity(Activity activity) {
		activityRef = new WeakReference(activity);
	}

	public static WeakReference getActivityRef() {
		return activityRef;
	}

	/** The current screen's requests are all back: it closes. */
	public static void onTasksFinished() {
		Activity activity = (Activity) activityRef.get();
		if (activity != null) activity.finish();
	}

	public static void exitApp() {
		CrashApplication.getInstance().finishAll();
	}
}
