/*
 * Builds one multipart body: each form map entry becomes a UTF-8 text part, and each UploadFile
 * becomes a binary part. The body is posted to the URL set by setCurrentUrl. The answer's content
 * goes to this class's own listener after the base class's callbacks.
 */
package com.dalrator.sdk.ui.module.task;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.ui.module.login.UploadFile;

import org.apache.http.Consts;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Posts the form's fields and files as one multipart request. */
public class UploadFilesAndMapTask extends BaseTask {
	/**
	 * Separate from BaseTask.ResponseListener and set through the overload below.
	 */
	public static interface ResponseListener {
		/** The server's answer, empty when the upload failed. */
		public void result(String result);
	}

	private List files;
	private Map form;
	private String currentUrl;
	private ResponseListener listener;

	public UploadFilesAndMapTask(Context context, List files, Map form) {
		super(context);
		this.files = files;
		this.form = form;
	}

	public void setCurrentUrl(String currentUrl) {
		this.currentUrl = currentUrl;
	}

	public void setResponseListener(ResponseListener listener) {
		this.listener = listener;
	}

	@Override
	protected AyResponse doInBackground(String... params) {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		// Keys and values must be Strings; any other type throws ClassCastException on the
		// background thread.
		for (Iterator it = form.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			builder.addTextBody((String) entry.getKey(), (String) entry.getValue(),
					ContentType.create("text/plain", Consts.UTF_8));
		}
		for (int i = 0; i < files.size(); i++) {
			UploadFile file = (UploadFile) files.get(i);
			// Every file goes under the same part name "file", with fileName as the name the
			// server sees and the bytes read from filePath.
			builder.addBinaryBody("file", new File(file.filePath), ContentType.DEFAULT_BINARY, file.fileName);
		}
		HttpPost post = new HttpPost(currentUrl);
		post.setEntity(builder.build());
		return MousekeTools.sendRequest(post, context);
	}

	@Override
	protected void onPostExecute(AyResponse result) {
		super.onPostExecute(result);
		if (listener != null) listener.result(result.getContent());
	}
}
