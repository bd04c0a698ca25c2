/*
 * Reads, writes and deletes single values in the settings table, keyed by the pair of name and
 * domain.
 */
package com.dalrator.sdk.ormdb;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalrator.sdk.ormdb.entities.CoreData.VarSetting;

public class AppSettingHandler {

	public VarSetting readSingleSettingWithKey(String name, String domain) {
		Cursor c = DalratorDb.get().rawQuery("SELECT value FROM settings WHERE name = ? AND domain = ?",
				new String[] { name, domain });
		// When no row matches, the result is null; the cursor is closed before returning in either
		// case.
		VarSetting setting = c.moveToFirst() ? new VarSetting(c.getString(0)) : null;
		c.close();
		return setting;
	}

	public void writeSetting(String name, String value, String domain) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("domain", domain);
		values.put("value", value);
		// replace overwrites any row with the same name and domain, since that pair is the table's
		// primary key.
		DalratorDb.get().replace("settings", null, values);
	}

	public void deleteSingleSetting(String name, String domain) {
		DalratorDb.get().delete("settings", "name = ? AND domain = ?", new String[] { name, domain });
	}
}
