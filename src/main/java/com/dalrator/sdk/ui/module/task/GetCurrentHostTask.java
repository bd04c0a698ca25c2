package com.dalrator.sdk.ui.module.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.format.DateUtils;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.system.DalratorTimer;

import org.apache.http.client.methods.HttpGet;

import java.util.TimerTask;

/** Checks that the chosen host answers before the app asks it for data. */
public class GetCurrentHostTask {
	public static interface HostListener {
		public void onOtherSuccess();

		public void onFailed();

		public void onChinaSuccess();
	}

	/**
	 * Set true once the first check ends, whatever its outcome; each timer check then overwrites
	 * it with that check's result.
	 */
	private static boolean updated = false;

	public static boolean hasUpdated(Context context) {
		return updated;
	}

	/** The host that the app talks to: the stored one when there is one. */
	public static String getCurrentFastHost(Context context) {
		String host = MousekeTools.getLastHost(context);
		// DalratorConfSetting.host is read only after the interface is set up with the stored
		// host.
		MousekeTools.initInterfaceWithNewHost(context, host);
		return DalratorConfSetting.host;
	}

	/**
	 * A null fetch means no answer; asking for one item one level deep keeps the check small.
	 */
	private static boolean hostAnswers() {
		return MousekeTools.fetch(new HttpGet(DalratorConfSetting.host + "/level?depth=1&count=1&root="
				+ DalratorConfSetting.HomePageId)) != null;
	}

	public static void initBestHost(Context context, final HostListener listener) {
		new AsyncTask<Object, Object, Boolean>() {
			@Override
			protected Boolean doInBackground(Object... params) {
				return hostAnswers();
			}

			@Override
			protected void onPostExecute(Boolean ok) {
				updated = true;
				// ok is never null, since doInBackground returns a boolean.
				if (!ok.booleanValue()) {
					listener.onFailed();
				} else if (DalratorConfSetting.map_state == 0) {
					listener.onChinaSuccess();
				} else {
					listener.onOtherSuccess();
				}
			}
		}.execute();
	}

	/** Goes on checking the host every minute while the app runs. */
	public static void startDalratorTimer(final Context context) {
		new DalratorTimer().aySchedule(new TimerTask() {
			@Override
			public void run() {
				// A failing check makes hasUpdated() false until a later one succeeds.
				updated = hostAnswers();
			}
		}, DateUtils.MINUTE_IN_MILLIS, DateUtils.MINUTE_IN_MILLIS);
	}

	// The app knows one host at a time, the stored or the language's one: there is none to offer instead.
	public static void showSwitchDialog(Context context) {
	}
}
