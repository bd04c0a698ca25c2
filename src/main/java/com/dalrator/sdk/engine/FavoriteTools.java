/*
 * Mirrors the user's favourites in the local "favorites" table, where each row holds an itemId, a
 * kind and the item's JSON. Reads come only from that table, through query. Every server call goes
 * through send, which posts to a path under DalratorConfSetting.host with the user's name and,
 * when given, a kind and an item id. On success, send replaces the whole table with the list the
 * server returns.
 */
package com.dalrator.sdk.engine;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dalrator.myapp.CrashApplication;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.ormdb.DalratorDb;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.protocole.FavoriteListener;
import com.dalrator.sdk.ui.module.task.BaseTask;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The user's favourites: the local "favorites" table, kept in step with the server's list. */
public class FavoriteTools {

	/** Reads the logged-in user's favourites from the server anew (before each tab switch). */
	public static void initFavoritePath() {
		// With a null kind, send adds only the user parameter, so the URL is host +
		// "/favorites?user=<name>", and no listener is notified.
		send("/favorites", null, null, CrashApplication.getInstance(), null);
	}

	public static List getAllMyFavoriteItems(String kind) {
		return query("kind = ?", new String[] { kind });
	}

	/** The favourite of that item, or null when it is none. */
	public static Item getFavoriteItemFromItemId(Long itemId) {
		// Rows come back in rowid order, so only the first one is returned when the item is stored
		// under several kinds.
		List favorites = query("itemId = ?", new String[] { itemId + "" });
		return favorites.isEmpty() ? null : (Item) favorites.get(0);
	}

	public static Item getItemFromItemId(Long itemId) {
		return MousekeTools.getItem(itemId);
	}

	public static void sendFavoriteAddRequest(Item item, Context context, int type, FavoriteListener listener,
			String kind) {
		// The add goes straight to the server; the local row appears only when send writes back
		// the server's full list.
		send("/favorite/add", kind, item.getItemId(), context, listener);
	}

	/** The favourite leaves the local store at once; the server's answer then sets the store. */
	public static void sendFavoriteDeleteRequest(Item favorite, Context context, FavoriteListener listener,
			String kind) {
		// Deleting by both itemId and kind leaves rows for the same item under other kinds in
		// place.
		DalratorDb.get().delete("favorites", "itemId = ? AND kind = ?",
				new String[] { favorite.getItemId() + "", kind });
		send("/favorite/delete", kind, favorite.getItemId(), context, listener);
	}

	private static List query(String where, String[] args) {
		List items = new ArrayList();
		// Rows are read in rowid order; a row whose JSON does not parse is skipped instead of
		// failing the whole read.
		Cursor c = DalratorDb.get().query("favorites", new String[] { "json" }, where, args, null, null, "rowid");
		while (c.moveToNext()) {
			try {
				items.add(new Item(new JSONObject(c.getString(0))));
			} catch (JSONException e) {
			}
		}
		c.close();
		return items;
	}

	/** Posts the request; the server answers with all the user's favourites, which replace the local ones. */
	private static void send(String path, String kind, Long itemId, final Context context,
			final FavoriteListener listener) {
		// Example: path "/favorite/add", user "u1", kind "shop" and item 7 give host +
		// "/favorite/add?user=u1&kind=shop&itemId=7"; kind and itemId are added together or not at
		// all.
		final HttpPost post = new HttpPost(DalratorConfSetting.host + path + "?user=" + Uri.encode(DalratorLoginAdapter.getUserName())
				+ (kind == null ? "" : "&kind=" + Uri.encode(kind) + "&itemId=" + itemId));
		BaseTask task = new BaseTask(context) {
			@Override
			protected AyResponse doInBackground(String... params) {
				return MousekeTools.sendRequest(post, context);
			}
		};
		task.setResponseListener(new BaseTask.ResponseListener() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONArray favorites = new JSONArray(result);
					// The table is emptied only after the answer parses as a JSON array, so an
					// answer that is not an array leaves it untouched; an entry with no "item"
					// object partway through leaves only the entries before it.
					DalratorDb.get().delete("favorites", null, null);
					for (int i = 0; i < favorites.length(); i++) {
						JSONObject favorite = favorites.getJSONObject(i);
						ContentValues values = new ContentValues();
						values.put("itemId", favorite.getJSONObject("item").optLong("itemId"));
						values.put("kind", favorite.optString("kind"));
						values.put("json", favorite.getJSONObject("item").toString());
						// replace lets a conflicting row overwrite the earlier one instead of
						// failing the insert.
						DalratorDb.get().replace("favorites", null, values);
					}
				} catch (JSONException e) {
				}
				if (listener != null) listener.setFavorite();
			}

			@Override
			public void onFailed(String result) {
				// The listener is notified on failure as well as on success, so it should reread
				// the table rather than assume the change took effect.
				if (listener != null) listener.setFavorite();
			}
		});
		task.execute();
	}
}
