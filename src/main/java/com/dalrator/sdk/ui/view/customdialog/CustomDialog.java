/*
 * An AlertDialog set up through its Builder. The Builder creates one dialog in its constructor and
 * writes the title and buttons straight into it, so every create() call returns that same
 * instance.
 */
package com.dalrator.sdk.ui.view.customdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** A question with two buttons. */
public class CustomDialog extends AlertDialog {

	/**
	 * The constructor is package-private, so code in other packages gets a dialog only through
	 * Builder.
	 */
	CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private CustomDialog dialog;

		public Builder(Context context) {
			dialog = new CustomDialog(context);
		}

		public Builder setTitle(String title) {
			dialog.setTitle(title);
			return this;
		}

		public Builder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
			// textRes is a string resource id, resolved with the dialog's own context.
			dialog.setButton(BUTTON_NEGATIVE, dialog.getContext().getString(textRes), listener);
			return this;
		}

		public Builder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
			dialog.setButton(BUTTON_POSITIVE, dialog.getContext().getString(textRes), listener);
			return this;
		}

		public CustomDialog create() {
			return dialog;
		}
	}
}
