package com.dalrator.sdk.ui.stage;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;

/** The root's tab activities: the one shown, and the screens opened on top of it. */
public class ActivitiesGroup {
	private ActivityGroup group;

	ActivitiesGroup(ActivityGroup group) {
		this.group = group;
	}

	public Activity getCurrentActivity() {
		return group.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Starts from the tab's current activity, which must exist.
	 */
	public void push(String title, Intent intent) {
		getCurrentActivity().startActivity(intent);
	}
}
