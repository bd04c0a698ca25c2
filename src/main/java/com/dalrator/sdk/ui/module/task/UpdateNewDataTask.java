/*
 * Asks for the items before the first shown one and rebuilds the parent's stored items from the
 * new ones followed by those already shown. afterUpdateData then runs whether or not the fetch
 * succeeded.
 */
package com.dalrator.sdk.ui.module.task;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.ormdb.DalratorDb;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.stage.protocole.UpdateAndLoadMoreInterface;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/** Fetches the items newer than the first one shown, stores them ahead of it, then lets the list re-read its rows. */
public class UpdateNewDataTask extends BaseTask {
	private Long firstItemId;
	private Long itemsParentId;
	private UpdateAndLoadMoreInterface callback;

	public UpdateNewDataTask(String tag, Long firstItemId, UpdateAndLoadMoreInterface callback, Context context,
			Long itemsParentId, Long parentId, String childChangedDate) {
		super(context);
		setTag(tag);
		this.firstItemId = firstItemId;
		this.callback = callback;
		this.itemsParentId = itemsParentId;
	}

	@Override
	protected AyResponse doInBackground(String... params) {
		// For example, parent 7, first id 300 and a pageSize of 20 give
		// /items?parent=7&before=300&count=20.
		AyResponse response = MousekeTools.sendRequest(new HttpGet(DalratorConfSetting.host + "/items?parent="
				+ itemsParentId + "&before=" + firstItemId + "&count=" + DalratorConfSetting.pageSize), context);
		try {
			if (response.getResultCode() != 0) return response;
			JSONArray items = new JSONArray(response.getContent());
			// The current rows are read before the delete so they survive it. Each is re-parsed
			// from its toString, which must be its JSON form.
			List shown = MousekeTools.getShowItems(itemsParentId, 0, 1);
			for (int i = 0; i < shown.size(); i++) items.put(new JSONObject(shown.get(i).toString()));
			// Deleting only after everything has parsed means a bad answer leaves the stored rows
			// untouched.
			DalratorDb.get().delete("items", "parentId = ?", new String[] { itemsParentId + "" });
			Item.saveAll(items);
		} catch (Exception e) {
			// Any parse or save error becomes a result of -1 with the exception text, which the
			// base class reports as a failure.
			return new AyResponse(-1, e.toString());
		}
		return response;
	}

	@Override
	protected void onPostExecute(AyResponse result) {
		super.onPostExecute(result);
		callback.afterUpdateData();
	}
}
