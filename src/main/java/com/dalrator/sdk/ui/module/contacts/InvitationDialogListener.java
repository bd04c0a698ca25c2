/*
 * Sends the invitation SMS when the invitation dialog is confirmed.
 */
package com.dalrator.sdk.ui.module.contacts;

import com.dalrator.sdk.ui.view.AyDialog;

class InvitationDialogListener implements AyDialog.AyDialogListener {

	final ContactItemClickListener contactItemClickListener;

	InvitationDialogListener(ContactItemClickListener contactItemClickListener) {
		this.contactItemClickListener = contactItemClickListener;
	}

	@Override
	public void afterClick() {
		String message = "净衣坊,足不出户,轻松洗衣！提供线下取件干洗服务！APP下载:http://downloads.example/app";
		// Reads the number when the dialog is clicked, so it goes to the most recently tapped
		// contact.
		contactItemClickListener.invitationModule.sendSMS(contactItemClickListener.invitationModule.ChooseContactNumber, message);
	}
}
