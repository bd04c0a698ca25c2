/*
 * Fetches the tree under a parent item to the given depth. It then clears the stored levels under
 * that parent down to the same depth and saves what arrived. The delete comes only after the
 * answer parses, so a failed or malformed answer leaves the old rows in place. A progress dialog
 * covers the whole run unless hideDialog(true) is called before execute.
 */
package com.dalrator.sdk.ui.module.task;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.ormdb.DalratorDb;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.view.CustomProgressDialog;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;

import java.util.List;

/** Replaces the stored levels under an item with the server's, behind a progress dialog unless hidden. */
public class SyncNextLevelTask extends BaseTask {
	private Item parentItem;
	private int depth;
	private boolean hideDialog;
	private CustomProgressDialog dialog;

	public SyncNextLevelTask(Context context, Item parentItem, int depth) {
		super(context);
		this.parentItem = parentItem;
		this.depth = depth;
	}

	public void hideDialog(boolean hideDialog) {
		this.hideDialog = hideDialog;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Read once at start, so hideDialog must be set before execute.
		if (!hideDialog) {
			dialog = new CustomProgressDialog(context, 0);
			dialog.show();
		}
	}

	@Override
	protected AyResponse doInBackground(String... params) {
		// For example, root 5, depth 2 and a pageSize of 20 give /level?root=5&depth=2&count=20.
		AyResponse response = MousekeTools.sendRequest(new HttpGet(DalratorConfSetting.host + "/level?root="
				+ parentItem.getItemId() + "&depth=" + depth + "&count=" + DalratorConfSetting.pageSize), context);
		try {
			if (response.getResultCode() != 0) return response;
			JSONArray items = new JSONArray(response.getContent());
			deleteLevels(parentItem.getItemId(), depth);
			Item.saveAll(items);
		} catch (Exception e) {
			return new AyResponse(-1, e.toString());
		}
		return response;
	}

	/**
	 * Recurses into the items getShowItems returns for this id before deleting the rows whose
	 * parent is this id. Depth 2 under item 5 thus removes those children's rows first, then 5's
	 * own children; depth 0 deletes nothing.
	 */
	private void deleteLevels(long parentId, int levels) {
		if (levels == 0) return;
		List items = MousekeTools.getShowItems(parentId, 0, 1);
		for (int i = 0; i < items.size(); i++) deleteLevels(((Item) items.get(i)).getItemId(), levels - 1);
		DalratorDb.get().delete("items", "parentId = ?", new String[] { parentId + "" });
	}

	@Override
	protected void onPostExecute(AyResponse result) {
		// Dismissed before the base callback, so listeners run with the dialog already gone.
		if (dialog != null) dialog.dismiss();
		super.onPostExecute(result);
	}
}
