/*
 * Central state for the SDK. It holds static DAOs for the local tables, the table mapping item
 * types to module class names, the app's key and id, and the loading of an item level from the
 * server. start reads SecretKey and AppId from the settings store, and they stay "" when a setting
 * is missing. mountLevelDescription sets ServerDataSynchroHandler.isRequesting while the level is
 * fetched, clears it in onPostExecute, and then asks the UI to refresh. stop and notify_DeleteTask
 * both cancel tasks through BaseTask.deleteAllTask.
 */
package com.dalrator.sdk.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.dalrator.sdk.engine.broker.items.ServerDataSynchroHandler;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.Dao;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.ormdb.entities.CoreData.VarSetting;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.protocole.AyModuleUpdateInterface;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;

import java.util.HashMap;
import java.util.Map;

public class SpotLiveEngine {
	/**
	 * MousekeTools.displayNextUi uses this to pick the screen class; nothing in this class assigns
	 * it, so it must be set before that call.
	 */
	public static SpotLiveEngine instance;
	/**
	 * Cached next_ui preferences, filled by MousekeTools.displayNextUi when it is given none.
	 */
	public static SharedPreferences userInfo;
	public static String SecretKey = "";
	public static String AppId = "";
	public static Dao itemDao = new Dao("items");
	public static Dao userMessageDao = new Dao("user_messages");
	public static Dao favoriteDao = new Dao("favorites");
	public static Dao pushHistoryDao = new Dao("push_history");
	// The module that shows each item type.
	private static Map moduleTable = new HashMap();
	static {
		// Class names are stored as strings and loaded only when getModuleClass asks for them, so
		// a wrong name shows up then as a ClassNotFoundException.
		moduleTable.put(Integer.valueOf(1), "com.dalrator.sdk.ui.module.AboutDalratorModule");
		moduleTable.put(Integer.valueOf(2), "com.dalrator.sdk.ui.module.AboutOfHtmlModule");
		moduleTable.put(Integer.valueOf(3), "com.dalrator.sdk.ui.module.ExplorerModule");
		moduleTable.put(Integer.valueOf(4), "com.dalrator.sdk.ui.module.FlyerFavoriteModule");
		moduleTable.put(Integer.valueOf(5), "com.dalrator.sdk.ui.view.pulltorefresh.modules.BluetwinsPullModule");
		moduleTable.put(Integer.valueOf(6), "com.dalrator.sdk.ui.module.lazyboss.LazyBossAllCategoriesModule");
		moduleTable.put(Integer.valueOf(7), "com.dalrator.sdk.ui.module.lazyboss.LazyBossSaleCatesModule");
		moduleTable.put(Integer.valueOf(8), "com.dalrator.sdk.pay.ShopDetailsSimpleModule");
		moduleTable.put(Integer.valueOf(9), "com.dalrator.sdk.pay.CheckOrderModule");
		moduleTable.put(Integer.valueOf(10), "com.dalrator.sdk.ui.module.clean.ShopDetailForCleanModule");
		moduleTable.put(Integer.valueOf(11), "com.dalrator.sdk.ui.module.clean.CleanOrderModule");
		moduleTable.put(Integer.valueOf(12), "com.dalrator.sdk.ui.module.contacts.InvitationModule");
		moduleTable.put(Integer.valueOf(13), "com.dalrator.sdk.ui.module.userinfo.edit.EditDriverInfoModule");
		moduleTable.put(Integer.valueOf(100101), "com.dalrator.sdk.pay.ShopDetailsModule");
	}

	private Context context;

	public SpotLiveEngine(Context context) {
		// Keeps only the application context, so the engine does not hold an Activity alive.
		this.context = context.getApplicationContext();
	}

	public static Class getModuleClass(int type) throws ClassNotFoundException {
		// Example: type 3 loads ExplorerModule, and type 100101 loads ShopDetailsModule.
		return Class.forName((String) moduleTable.get(Integer.valueOf(type)));
	}

	public Class getLevelTypeInstanceClass(int type) {
		// Every type maps to the same activity class; the type argument is not consulted.
		return UIViewAcitivity.class;
	}

	/** Reads the app's key and id from the settings store. */
	public void start(Context context, String tag) {
		// Each setting is looked up by a key and a second name, and a missing one keeps the
		// field's previous value; context and tag are not used.
		VarSetting key = MousekeTools.getAppSettingHandler().readSingleSettingWithKey("uni_key", "dalrator");
		if (key != null) SecretKey = key.getValue();
		VarSetting appId = MousekeTools.getAppSettingHandler().readSingleSettingWithKey("appid_name", "appid_domain");
		if (appId != null) AppId = appId.getValue();
	}

	/** Fetches the item tree under the transaction's item into the local store, then updates the screen. */
	public void mountLevelDescription(final AyTransaction transaction, final AyModuleUpdateInterface ui) {
		// Set on the calling thread before the task starts, so it is already true when execute
		// returns.
		ServerDataSynchroHandler.isRequesting = true;
		new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				// Example: transaction 42 with a pageSize of 20 fetches host +
				// "/level?root=42&count=20"; a failed fetch returns early and keeps the old items.
				byte[] body = MousekeTools.fetch(new HttpGet(DalratorConfSetting.host + "/level?root="
						+ transaction.getTransactionId() + "&count=" + DalratorConfSetting.pageSize));
				if (body == null) return null;
				try {
					JSONArray items = new JSONArray(new String(body, "UTF-8"));
					// The items table is cleared only after the answer has parsed as a JSON array,
					// so an answer that does not parse keeps the old items.
					itemDao.deleteAll();
					Item.saveAll(items);
				} catch (Exception e) {
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				// Runs on the UI thread whether or not the fetch succeeded, so the flag is cleared
				// and the list refreshed either way.
				ServerDataSynchroHandler.isRequesting = false;
				ui.updateList();
			}
		}.execute();
	}

	public static void notify_DeleteTask() {
		BaseTask.deleteAllTask();
	}

	// Plain stand-ins for the device's GPS adapter: no screen here reads the location.
	public void mountGpsAdapter(Context context) {
	}

	public void stopUpdateGps() {
	}

	public void stop() {
		BaseTask.deleteAllTask();
	}
}
