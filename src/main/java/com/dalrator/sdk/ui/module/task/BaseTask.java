/*
 * Base of the network tasks. Each task joins a shared static list when it starts and leaves it
 * when it finishes, so deleteAllTask can cancel them. On completion, a result code of 0 sends the
 * content to onSuccess, and anything else, or no result, goes to onFailed. Subclasses that
 * override the hooks must call super to keep the list right.
 */
package com.dalrator.sdk.ui.module.task;

import android.content.Context;
import android.os.AsyncTask;

import com.dalrator.sdk.engine.levelhandler.AyResponse;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTask extends AsyncTask<String, Object, AyResponse> {
	public static interface ResponseListener {
		public void onSuccess(String result);

		public void onFailed(String result);
	}

	/**
	 * Guarded by the class lock, since deleteAllTask may run on another thread than the hooks.
	 */
	private static List tasks = new ArrayList();
	protected Context context;
	protected String tag;
	protected ResponseListener responseListener;

	public BaseTask(Context context) {
		this.context = context;
	}

	/** Cancels every task that is still pending or running. */
	public static synchronized void deleteAllTask() {
		for (int i = 0; i < tasks.size(); i++) {
			((BaseTask) tasks.get(i)).cancel(true);
		}
		// Cancelled tasks get onCancelled instead of onPostExecute, so they never remove
		// themselves and are cleared here.
		tasks.clear();
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setResponseListener(ResponseListener responseListener) {
		this.responseListener = responseListener;
	}

	/** Runs this task on its own thread, ahead of the tasks queued on the serial executor. */
	public void executeFirst() {
		executeOnExecutor(THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void onPreExecute() {
		synchronized (BaseTask.class) {
			tasks.add(this);
		}
	}

	@Override
	protected void onPostExecute(AyResponse result) {
		synchronized (BaseTask.class) {
			tasks.remove(this);
		}
		// A null result is reported to onFailed as an empty string.
		if (responseListener == null) return;
		if (result != null && result.getResultCode() == 0) {
			responseListener.onSuccess(result.getContent());
		} else {
			responseListener.onFailed(result == null ? "" : result.getContent());
		}
	}
}
