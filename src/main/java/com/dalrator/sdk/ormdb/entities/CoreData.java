/*
 * Stores server items as raw JSON rows in the items table, ordered under their parent, with each
 * item's HTML description kept in item_desc. Item reads its fields straight from its JSON, and
 * VarSetting carries one settings value. saveAll writes the rows, query reads them back in ord
 * order, and getShowDescFromItem wraps a stored description for display.
 */
package com.dalrator.sdk.ormdb.entities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dalrator.sdk.ormdb.DalratorDb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CoreData {

	public static class Item {
		private JSONObject json;

		public Item(JSONObject json) {
			this.json = json;
		}

		public Long getItemId() {
			// optLong gives 0 when the key is missing or not a number, so these Long getters never
			// return null.
			return json.optLong("itemId");
		}

		public Long getParentId() {
			return json.optLong("parentId");
		}

		public String getType() {
			return json.optString("type", "0");
		}

		public String getTitle() {
			return json.optString("title");
		}

		public String getSubtitle() {
			return json.optString("subtitle");
		}

		public String getImage() {
			return json.optString("image");
		}

		/** The image's size in pixels, "width_height". */
		public String getImageSize() {
			return json.optString("imageSize");
		}

		public String getTime() {
			return json.optString("time", "0");
		}

		public String getChildChangedDate() {
			return json.optString("childChangedDate", "0");
		}

		public Long getSpotLayout() {
			return json.optLong("spotLayout");
		}

		public String getOption1() {
			return json.optString("option1");
		}

		public String getOption5() {
			return json.optString("option5");
		}

		public String getOption6() {
			return json.optString("option6");
		}

		public String getOption7() {
			return json.optString("option7");
		}

		public String getOptions() {
			return json.optString("options");
		}

		public String toString() {
			return json.toString();
		}

		/** Stores the items, each under its parent in the order given, with its description. */
		public static void saveAll(JSONArray items) throws JSONException {
			for (int i = 0; i < items.length(); i++) {
				JSONObject json = items.getJSONObject(i);
				Item item = new Item(json);
				// ord is the count of rows already under this parent, so new children append: with
				// three siblings already stored, the next one gets ord 3.
				Cursor c = DalratorDb.get().rawQuery("SELECT COUNT(*) FROM items WHERE parentId = ?",
						new String[] { item.getParentId() + "" });
				c.moveToFirst();
				int ord = c.getInt(0);
				c.close();
				ContentValues values = new ContentValues();
				values.put("itemId", item.getItemId());
				values.put("parentId", item.getParentId());
				values.put("ord", ord);
				values.put("type", item.getType());
				values.put("json", json.toString());
				// replace keys on itemId, so saving an item again overwrites its row and its
				// description rather than adding a second copy.
				DalratorDb.get().replace("items", null, values);
				ContentValues desc = new ContentValues();
				desc.put("itemId", item.getItemId());
				desc.put("desc", json.optString("desc"));
				DalratorDb.get().replace("item_desc", null, desc);
			}
		}

		public static List query(String where, String[] args, String limit) {
			List list = new ArrayList();
			// Rows come back sorted by ord; where, args and limit are passed to SQLite as given,
			// and null means no filter or no limit.
			Cursor c = DalratorDb.get().query("items", new String[] { "json" }, where, args, null, null, "ord", limit);
			while (c.moveToNext()) {
				try {
					// A row whose JSON does not parse is skipped, so the list can be shorter than
					// the number of rows matched.
					list.add(new Item(new JSONObject(c.getString(0))));
				} catch (JSONException e) {
				}
			}
			c.close();
			return list;
		}

		public static String getShowDescFromItem(Item item, Context context, int screenWidth) {
			Cursor c = DalratorDb.get().rawQuery("SELECT desc FROM item_desc WHERE itemId = ?",
					new String[] { item.getItemId() + "" });
			String desc = c.moveToFirst() ? c.getString(0) : "";
			c.close();
			// An item without a stored description gets an empty body; with a screenWidth of 720,
			// images are capped at max-width:720px.
			return "<html><head><meta name=\"viewport\" content=\"width=device-width\"/><style>img{max-width:"
					+ screenWidth + "px}</style></head><body>" + desc + "</body></html>";
		}

		public static void deleteDesc() {
			// Clears every description but leaves the items table untouched.
			DalratorDb.get().delete("item_desc", null, null);
		}
	}

	public static class VarSetting {
		private String value;

		public VarSetting(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}
}
