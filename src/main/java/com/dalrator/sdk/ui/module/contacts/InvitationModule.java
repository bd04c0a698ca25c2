/*
 * Lists the phone's contacts through SortCursor in a CursorAdapter that puts a letter header above
 * the first contact of each letter. Typing in the search box rebuilds mFilterList from every
 * contact whose name or number contains the trimmed text. It then swaps the list to a plain
 * adapter without headers, and clearing the box swaps back. Item clicks go to
 * ContactItemClickListener, and sendSMS sends one text message and shows a toast.
 */
package com.dalrator.sdk.ui.module.contacts;

import static com.dalrator.sdk.engine.ResourceLookup.getResourceId;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.view.AyDialog;

import java.util.ArrayList;
import java.util.List;

/** Invites the phone's contacts by SMS: the contacts sorted by name under letter titles, and a search box. */
public class InvitationModule extends SpotliveModule {
	/** A contact the search found. */
	static class Contact {
		String mID;
		String mName;
		String mNum;
	}

	/**
	 * True while the search text is empty, and decides which adapter the list shows.
	 */
	boolean showTitle = true;
	CursorAdapter m_contactsAdapter;
	List<Contact> mFilterList = new ArrayList<Contact>();
	String ChooseContactName;
	String ChooseContactNumber;
	String ChooseContactID;
	AyDialog ayDialog;
	ListView contactList;
	BaseAdapter filterAdapter;

	public InvitationModule(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		View view = LayoutInflater.from(context).inflate(getResourceId("R.layout.invitation"), null);
		currentLayout.addView(view, params);
		allViewsInLayout.add(view);
		if (item != null)
			setTitle(item.getTitle());
		ayDialog = new AyDialog(context);
		// Queries phone-number rows along with their sort key, and SortCursor supplies the letter,
		// name and number for each position. Each number is its own row, so a contact with two
		// numbers appears twice.
		final SortCursor contacts = new SortCursor(context.getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.SORT_KEY_PRIMARY }, null,
				null, null));
		m_contactsAdapter = new CursorAdapter(context, contacts, 0) {
			@Override
			public View newView(Context ctx, Cursor cursor, ViewGroup parent) {
				return LayoutInflater.from(ctx).inflate(getResourceId("R.layout.invitation_item"), parent, false);
			}

			@Override
			public void bindView(View row, Context ctx, Cursor cursor) {
				int p = cursor.getPosition();
				String letter = contacts.getLetter(p);
				// A header shows only where the letter differs from the row above. For example,
				// letters A, A, B give headers on rows 0 and 2.
				showRow(row, p == 0 || !letter.equals(contacts.getLetter(p - 1)) ? letter : null,
						contacts.getName(p), contacts.getNumber(p));
			}
		};
		filterAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return mFilterList.size();
			}

			@Override
			public Object getItem(int position) {
				return mFilterList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View row, ViewGroup parent) {
				if (row == null)
					row = LayoutInflater.from(context).inflate(getResourceId("R.layout.invitation_item"), parent, false);
				// Search results pass no letter, so their headers stay hidden.
				showRow(row, null, mFilterList.get(position).mName, mFilterList.get(position).mNum);
				return row;
			}
		};
		contactList = (ListView) view.findViewById(getResourceId("R.id.invitation_list"));
		contactList.setAdapter(m_contactsAdapter);
		contactList.setOnItemClickListener(new ContactItemClickListener(this));
		((EditText) view.findViewById(getResourceId("R.id.invitation_search"))).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String word = s.toString().trim();
				// An empty search shows all contacts. Otherwise only matches are listed, and
				// contains compares case-sensitively.
				showTitle = word.equals("");
				mFilterList.clear();
				// Scans every contact on each edit.
				for (int i = 0; i < contacts.getCount(); i++) {
					if (!showTitle && (contacts.getName(i).contains(word) || contacts.getNumber(i).contains(word))) {
						Contact contact = new Contact();
						contact.mID = contacts.getID(i);
						contact.mName = contacts.getName(i);
						contact.mNum = contacts.getNumber(i);
						mFilterList.add(contact);
					}
				}
				// Setting the adapter after every edit shows the rebuilt filter list.
				contactList.setAdapter(showTitle ? m_contactsAdapter : filterAdapter);
			}
		});
	}

	void showRow(View row, String letter, String name, String number) {
		TextView title = (TextView) row.findViewById(getResourceId("R.id.invitation_item_letter"));
		title.setText(letter);
		// A null letter hides the header, so a reused row does not keep an old letter.
		title.setVisibility(letter == null ? GONE : VISIBLE);
		((TextView) row.findViewById(getResourceId("R.id.invitation_item_name"))).setText(name);
		((TextView) row.findViewById(getResourceId("R.id.invitation_item_number"))).setText(number);
	}

	void sendSMS(String number, String message) {
		// No sent or delivery intents are passed, so the toast confirms only that the message was
		// handed to SmsManager.
		SmsManager.getDefault().sendTextMessage(number, null, message, null, null);
		Toast.makeText(context, "邀请已发送", Toast.LENGTH_SHORT).show();
	}
}
