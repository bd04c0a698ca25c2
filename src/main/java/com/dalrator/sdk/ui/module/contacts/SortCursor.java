package com.dalrator.sdk.ui.module.contacts;

import android.database.Cursor;
import android.database.MatrixCursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The contacts (id, name, number, sort key) sorted by name: by the letter each is filed under, A to Z and
 * then # for the rest, and within a letter by sort key.
 */
public class SortCursor extends MatrixCursor {
	/**
	 * Each entry is id, name, number, letter, then the upper-cased sort key; the key lives only
	 * here, since the cursor rows take just the first four.
	 */
	private List rows = new ArrayList();

	public SortCursor(Cursor contacts) {
		super(new String[] { "_id", "name", "number", "letter" });
		while (contacts != null && contacts.moveToNext()) {
			// A null sort key falls back to the name.
			String key = contacts.getString(3) == null ? contacts.getString(1) : contacts.getString(3);
			key = key.toUpperCase();
			// An empty key is filed under '#'.
			char first = key.length() == 0 ? '#' : key.charAt(0);
			rows.add(new String[] { contacts.getString(0), contacts.getString(1), contacts.getString(2),
					first >= 'A' && first <= 'Z' ? first + "" : "#", key });
		}
		if (contacts != null)
			contacts.close();
		Collections.sort(rows, new Comparator() {
			@Override
			public int compare(Object a, Object b) {
				String[] x = (String[]) a, y = (String[]) b;
				// When exactly one side is filed under '#', it goes last. Otherwise rows compare
				// by full key, e.g. "ANNA" before "BOB", and a '#' row "123" after "ZED".
				if (!x[3].equals(y[3]) && (x[3].equals("#") || y[3].equals("#")))
					return x[3].equals("#") ? 1 : -1;
				return x[4].compareTo(y[4]);
			}
		});
		// Rows go in sorted order, so a position means the same contact in the cursor and in
		// getID, getName, getNumber and getLetter.
		for (int i = 0; i < rows.size(); i++) {
			String[] row = (String[]) rows.get(i);
			addRow(new Object[] { row[0], row[1], row[2], row[3] });
		}
	}

	public String getID(int position) {
		return ((String[]) rows.get(position))[0];
	}

	public String getName(int position) {
		return ((String[]) rows.get(position))[1];
	}

	public String getNumber(int position) {
		return ((String[]) rows.get(position))[2];
	}

	/** The letter title the contact is filed under. */
	public String getLetter(int position) {
		return ((String[]) rows.get(position))[3];
	}
}
