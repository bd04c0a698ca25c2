/*
 * Posts a UTF-8 body to the URL given by setRequestUrl, which must be called before execute. When
 * the result code is 0, the content is parsed as a JSON object and passed to the TaskListener.
 */
package com.dalrator.sdk.ui.module.task;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyResponse;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/** Posts a JSON body and hands the JSON answer to its listener. */
public class Task_Body_JsonEntity extends BaseTask {
	private String url;
	private String body;
	private TaskListener listener;

	public Task_Body_JsonEntity(Context context) {
		super(context);
	}

	public void setRequestUrl(String url, String body) {
		this.url = url;
		this.body = body;
	}

	/**
	 * Takes a TaskListener and is separate from the base class's ResponseListener setter; both can
	 * be set.
	 */
	public void setResponseListener(TaskListener listener) {
		this.listener = listener;
	}

	@Override
	protected AyResponse doInBackground(String... params) {
		HttpPost post = new HttpPost(url);
		try {
			// A null body is sent as "{}".
			post.setEntity(new StringEntity(body == null ? "{}" : body, "UTF-8"));
		} catch (Exception e) {
		}
		return MousekeTools.sendRequest(post, context);
	}

	@Override
	protected void onPostExecute(AyResponse result) {
		super.onPostExecute(result);
		// Content that is not a JSON object is dropped silently.
		try {
			if (result.getResultCode() == 0 && listener != null) {
				listener.doWithResult(new TaskResult(new JSONObject(result.getContent())));
			}
		} catch (Exception e) {
		}
	}
}
