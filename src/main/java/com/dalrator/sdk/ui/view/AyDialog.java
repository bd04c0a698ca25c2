/*
 * Wraps an AlertDialog with a positive "确定" button and a negative "取消" button. show must be called
 * first, because hideCancelBtn and dialogNeverDismiss work on the dialog it creates. The positive
 * button's click listener is replaced, so a click closes the dialog only while neverDismiss is
 * false and then tells the listener.
 */
package com.dalrator.sdk.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class AyDialog {
	public static interface AyDialogListener {
		public void afterClick();
	}

	private Context context;
	private AlertDialog dialog;
	private AyDialogListener listener;
	private boolean neverDismiss = false;

	public AyDialog(Context context) {
		this.context = context;
	}

	public void setListener(AyDialogListener listener) {
		this.listener = listener;
	}

	public void show(String title, String message) {
		dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", null).setNegativeButton("取消", null).create();
		dialog.show();
		// getButton returns the button only after show(), so the listener is set afterwards.
		// Replacing the click listener bypasses AlertDialog's own dismiss on that button, while
		// the negative button keeps it.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!neverDismiss) dialog.dismiss();
				if (listener != null) listener.afterClick();
			}
		});
	}

	public static void showSimpleMsgOnlyOk(Context context, String message) {
		AyDialog dialog = new AyDialog(context);
		dialog.show(null, message);
		dialog.hideCancelBtn();
	}

	public void hideCancelBtn() {
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);
	}

	/** Neither the button nor back nor a touch outside closes the dialog. */
	public void dialogNeverDismiss() {
		neverDismiss = true;
		dialog.setCancelable(false);
	}

	public boolean isShowing() {
		// This is false before show has created the dialog.
		return dialog != null && dialog.isShowing();
	}
}
