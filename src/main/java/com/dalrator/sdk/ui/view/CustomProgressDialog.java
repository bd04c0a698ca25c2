/*
 * A ProgressDialog with the given theme that shows "加载中..." as its message from construction.
 */
package com.dalrator.sdk.ui.view;

import android.app.ProgressDialog;
import android.content.Context;

public class CustomProgressDialog extends ProgressDialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
		setMessage("加载中...");
	}
}
