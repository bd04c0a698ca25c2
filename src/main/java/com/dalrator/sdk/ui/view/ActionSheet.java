/*
 * Builds a bottom sheet of buttons as a DialogFragment. Its Builder fills the private fields
 * before show() adds it under the tag "actionSheet". onCreateDialog makes one button per other
 * title, plus a last cancel button, on a translucent dialog with no title bar. onClick records
 * whether the sheet was cancelled and dismisses it, and onDismiss reports that flag to the
 * listener. A listener must be set, because both paths call it without a null check.
 */
package com.dalrator.sdk.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

/** A sheet of buttons at the bottom of the screen, with a cancel button under them. */
public class ActionSheet extends DialogFragment implements View.OnClickListener {
	public static interface ActionSheetListener {
		public void onDismiss(ActionSheet actionSheet, boolean isCancel);

		public void onOtherButtonClick(ActionSheet actionSheet, int index);
	}

	public static class Builder {
		private FragmentManager fragmentManager;
		private ActionSheet sheet = new ActionSheet();

		/**
		 * The constructor is package-private, so code in other packages gets a Builder from
		 * createBuilder.
		 */
		Builder(FragmentManager fragmentManager) {
			this.fragmentManager = fragmentManager;
		}

		public Builder setCancelButtonTitle(String title) {
			sheet.cancelTitle = title;
			return this;
		}

		public Builder setOtherButtonTitles(String... titles) {
			sheet.titles = titles;
			return this;
		}

		public Builder setCancelableOnTouchOutside(boolean cancelable) {
			sheet.cancelableOnTouchOutside = cancelable;
			return this;
		}

		public Builder setListener(ActionSheetListener listener) {
			sheet.listener = listener;
			return this;
		}

		public ActionSheet show() {
			sheet.show(fragmentManager, "actionSheet");
			return sheet;
		}
	}

	private String cancelTitle;
	/**
	 * This defaults to empty, so without setOtherButtonTitles only the cancel button shows.
	 */
	private String[] titles = new String[0];
	private boolean cancelableOnTouchOutside;
	private ActionSheetListener listener;
	/**
	 * This starts true, so a dismiss that no button click set up, such as the back key, is
	 * reported as a cancel.
	 */
	private boolean isCancel = true;

	/**
	 * context is not used; only the FragmentManager is kept.
	 */
	public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(fragmentManager);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
		LinearLayout sheet = new LinearLayout(getActivity());
		sheet.setOrientation(LinearLayout.VERTICAL);
		sheet.setGravity(Gravity.BOTTOM);
		sheet.setOnClickListener(this);
		// The loop runs titles.length + 1 times, and the extra last pass makes the cancel button.
		// For example, titles {"A","B"} give buttons with ids 0 and 1, then the cancel button with
		// View.NO_ID.
		for (int i = 0; i <= titles.length; i++) {
			Button button = new Button(getActivity());
			button.setText(i < titles.length ? titles[i] : cancelTitle);
			// The id carries the title's index back to onClick, and NO_ID marks the cancel button.
			button.setId(i < titles.length ? i : View.NO_ID);
			button.setOnClickListener(this);
			sheet.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		dialog.setContentView(sheet);
		return dialog;
	}

	/** A button gives its index, the cancel button and the space above the buttons close the sheet. */
	public void onClick(View v) {
		// A click on the layout itself, the empty space above the bottom-aligned buttons, closes
		// the sheet only when cancelableOnTouchOutside is set. The layout's id is NO_ID, so such a
		// click counts as a cancel.
		if (v instanceof Button || cancelableOnTouchOutside) {
			// This is set before dismiss() so that onDismiss reports the right flag.
			isCancel = v.getId() == View.NO_ID;
			dismiss();
			if (!isCancel) listener.onOtherButtonClick(this, v.getId());
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		listener.onDismiss(this, isCancel);
	}
}
