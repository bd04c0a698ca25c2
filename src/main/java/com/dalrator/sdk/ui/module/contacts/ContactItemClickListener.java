/*
 * Handles a tap on a contact row by saving that contact's name, number and id on InvitationModule
 * and opening the invitation dialog. Rows come from the adapter's SortCursor when showTitle is
 * true and from mFilterList otherwise. The dialog then gets an InvitationDialogListener that sends
 * the SMS.
 */
package com.dalrator.sdk.ui.module.contacts;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;

class ContactItemClickListener implements AdapterView.OnItemClickListener {

	final InvitationModule invitationModule;

	ContactItemClickListener(InvitationModule invitationModule) {
		this.invitationModule = invitationModule;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Vibrator vibrator = (Vibrator) invitationModule.context.getSystemService(Context.VIBRATOR_SERVICE);
		// Short 50 ms vibration as tap feedback.
		vibrator.vibrate(50);

		// The list position is read against whichever source is being shown, so both sources must
		// match the visible rows.
		if (invitationModule.showTitle) {
			SortCursor scursor = (SortCursor) invitationModule.m_contactsAdapter.getCursor();
			invitationModule.ChooseContactName = scursor.getName(position);
			invitationModule.ChooseContactNumber = scursor.getNumber(position);
			invitationModule.ChooseContactID = scursor.getID(position);
		} else {
			invitationModule.ChooseContactName = invitationModule.mFilterList.get(position).mName;
			invitationModule.ChooseContactNumber = invitationModule.mFilterList.get(position).mNum;
			invitationModule.ChooseContactID = invitationModule.mFilterList.get(position).mID;
		}

		// Skips the dialog when it is missing or already open, but the chosen contact above is
		// still replaced.
		if (invitationModule.ayDialog != null && !invitationModule.ayDialog.isShowing()) {
			String message = "净衣坊,足不出户,轻松洗衣！提供线下取件干洗服务！APP下载:http://downloads.example/app";
			invitationModule.ayDialog.show("邀请", message);
			invitationModule.ayDialog.setListener(new InvitationDialogListener(this));
		}
	}
}
