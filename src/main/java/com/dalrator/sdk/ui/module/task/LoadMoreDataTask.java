/*
 * Asks for a page of items under the parent that come after the last shown id, and saves them to
 * the database on the background thread. afterLoadMoreData is then called whether or not the fetch
 * succeeded.
 */
package com.dalrator.sdk.ui.module.task;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.stage.protocole.UpdateAndLoadMoreInterface;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;

/** Fetches the page of items after the last one shown, stores it, then lets the list re-read its rows. */
public class LoadMoreDataTask extends BaseTask {
	private Long lastItemId;
	private Long itemsParentId;
	private UpdateAndLoadMoreInterface callback;

	public LoadMoreDataTask(String tag, Long lastItemId, UpdateAndLoadMoreInterface callback, Context context,
			Long itemsParentId, Long parentId, String childChangedDate) {
		super(context);
		setTag(tag);
		this.lastItemId = lastItemId;
		this.callback = callback;
		this.itemsParentId = itemsParentId;
	}

	@Override
	protected AyResponse doInBackground(String... params) {
		// For example, parent 7, last id 120 and a pageSize of 20 give
		// /items?parent=7&after=120&count=20.
		AyResponse response = MousekeTools.sendRequest(new HttpGet(DalratorConfSetting.host + "/items?parent="
				+ itemsParentId + "&after=" + lastItemId + "&count=" + DalratorConfSetting.pageSize), context);
		try {
			// Items are saved only on success; a failed request passes through unchanged.
			if (response.getResultCode() == 0) Item.saveAll(new JSONArray(response.getContent()));
		} catch (Exception e) {
			// Bad JSON or a failed save becomes a result of -1 with the exception text, which the
			// base class reports as a failure.
			return new AyResponse(-1, e.toString());
		}
		return response;
	}

	@Override
	protected void onPostExecute(AyResponse result) {
		super.onPostExecute(result);
		// Runs after a failure too, so the list always re-reads its rows.
		callback.afterLoadMoreData();
	}
}
