/*
 * Checks the contacts invitation screen against a fake contacts provider. The screen lists the
 * provider's rows under letter headers, with a digits-first name last under #, and filters them by
 * a typed number. Sending from the confirm dialog texts the chosen contact and vibrates the phone.
 * The provider is registered before start, and the next_ui values are written before the activity
 * is built, because the test expects that activity's module to be an InvitationModule.
 */
package com.dalrator.sdk.ui.module.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.ListView;

import com.dalrator.AppTest;
import com.dalrator.apps.mingdeshuweike.R;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class InvitationTest extends AppTest {
	/** The phone's contacts, as the device's contacts provider holds them. */
	public static class Contacts extends ContentProvider {
		/**
		 * Ignores the selection, arguments and sort order and answers the same five rows every
		 * time, so any order or filtering the list shows is the screen's own work.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// The cursor takes the caller's projection as its columns, and addRow throws unless
			// there are exactly four, so the screen must ask for id, name, number and sort key in
			// that order.
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { 1, "张三", "13800000001", "ZHANG 张 SAN 三" });
			// This name starts with digits, and the expected list files it under the # header,
			// after every letter group.
			c.addRow(new Object[] { 2, "10086客服", "10086", "10086客服" });
			c.addRow(new Object[] { 3, "赵六", "13800000006", "ZHAO 赵 LIU 六" });
			c.addRow(new Object[] { 4, "Alice", "13900000002", "Alice" });
			c.addRow(new Object[] { 5, "李四", "13700000004", "LI 李 SI 四" });
			return c;
		}

		/**
		 * Returning true reports the provider as loaded.
		 */
		public boolean onCreate() {
			return true;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * The exact text the dialog must show and the SMS manager must send.
	 */
	static final String INVITATION = "净衣坊,足不出户,轻松洗衣！提供线下取件干洗服务！APP下载:http://downloads.example/app";

	/** Taps the row and sends the invitation from the dialog it opens; gives the number the SMS went to. */
	static String invite(InvitationModule module, int position) {
		ListView list = module.contactList;
		list.performItemClick(list.getChildAt(position), position, 0);
		list.performItemClick(list.getChildAt(position), position, 0); // the dialog shows: no second one
		// The shown-dialog list keeps growing until it is reset, so callers reset it before each
		// call. A count of one means the double tap opened only one dialog.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals("邀请", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(INVITATION, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The positive button sends the SMS, and settle lets posted work finish before the shadow
		// SMS manager is read.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		// Resetting here means the next call's count starts from zero.
		ShadowDialog.reset();
		assertEquals(INVITATION, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		// Gives the destination of the last SMS sent, so the caller can check which contact the
		// tapped row held.
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress();
	}

	@Test
	@Config(qualifiers = "h1000dp")
	public void contactsSortedSearchedAndInvited() {
		// The provider has to be registered under the contacts authority before start, or the
		// screen's query would not reach it.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		start();
		// Item 703, parent 103 and type 12 are stored in next_ui for the activity built next,
		// which the test then casts to InvitationModule.
		context().getSharedPreferences("next_ui", 0).edit().putLong("itemId", 703).putLong("parentId", 103)
				.putInt("type", 12).commit();
		InvitationModule module = (InvitationModule) Robolectric.buildActivity(UIViewAcitivity.class).setup().get().module;
		settle();
		// Each row carries its own header, so the flattened texts read header, name, number, with
		// Z holding both 1380 numbers.
		assertEquals("[A, Alice, 13900000002, L, 李四, 13700000004, Z, 张三, 13800000001, 赵六, 13800000006, #, 10086客服, 10086]",
				texts(module.contactList).toString());
		ShadowDialog.reset();
		// Position 1 is the second row, the one under L, so its number is the one texted.
		assertEquals("13700000004", invite(module, 1));
		Vibrator vibrator = (Vibrator) module.context.getSystemService(Context.VIBRATOR_SERVICE);
		// Sending also vibrates the phone for 50 ms.
		assertEquals(50, shadowOf(vibrator).getMilliseconds());

		((EditText) module.findViewById(R.id.invitation_search)).setText("1380");
		settle();
		// Typing 1380 keeps only the two numbers that contain it, and the filtered rows show no
		// headers.
		assertEquals("[张三, 13800000001, 赵六, 13800000006]", texts(module.contactList).toString());
		// Position 1 is now the second match.
		assertEquals("13800000006", invite(module, 1));
		// The module keeps the name of the last contact invited.
		assertEquals("赵六", module.ChooseContactName);
	}
}
