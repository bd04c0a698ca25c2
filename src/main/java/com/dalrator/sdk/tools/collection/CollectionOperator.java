/*
 * Posts a JSON body to the server's collection endpoint on a background BaseTask. The answer comes
 * back on the main thread through RequestListener.
 */
package com.dalrator.sdk.tools.collection;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.task.BaseTask;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

/** Sends collection entries to the server. */
public class CollectionOperator {
	public static interface RequestListener {
		/** The server's answer (empty on failure) and the result code, 0 on success. */
		public void result(String result, int tag);
	}

	private Context context;

	public CollectionOperator(Context context) {
		this.context = context;
	}

	public void sendRequest(final String requestEntity, final String operation, final RequestListener listener) {
		new BaseTask(context) {
			@Override
			protected AyResponse doInBackground(String... params) {
				// The operation goes in the query string and the entries go in the body. For
				// example, operation "x" posts to host + "/collection?operation=x".
				HttpPost post = new HttpPost(DalratorConfSetting.host + "/collection?operation=" + operation);
				post.setEntity(new StringEntity(requestEntity, ContentType.APPLICATION_JSON));
				return MousekeTools.sendRequest(post, context);
			}

			@Override
			protected void onPostExecute(AyResponse result) {
				super.onPostExecute(result);
				// Runs on the main thread after doInBackground. The listener must not be null, and
				// it gets the content and code that MousekeTools.sendRequest put in the response.
				listener.result(result.getContent(), result.getResultCode());
			}
		}.execute();
	}
}
