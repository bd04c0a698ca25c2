/*
 * A TabActivity that, before the framework's onCreate runs, sets its task tag to its class's
 * simple name followed by its hash code.
 */
package com.dalrator.sdk.ui.stage.base;

import android.app.TabActivity;
import android.os.Bundle;

public class BaseTabActivity extends TabActivity {
	// Names this activity's tasks.
	protected String taskTag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		taskTag = getClass().getSimpleName() + hashCode();
		super.onCreate(savedInstanceState);
	}
}
