/*
 * Sends the installed version name as a form field and reads the JSON answer. An "update" value of
 * "must" or "optional" goes to the matching listener call along with the answer's msg and url. Any
 * other value, a non-zero result code or no listener does nothing further. The base class runs
 * first, so its response listener also hears the outcome.
 */
package com.dalrator.sdk.ui.module.task;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.settings.DalratorConfSetting;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Sends the app's version to the server, which tells whether a newer one must or may be installed. */
public class GetGuodutuTask extends BaseTask {
	public static interface UpdateListener {
		public void onMustUpdate(String msg, String url);

		public void onCanUpdate(String msg, String url);
	}

	private UpdateListener updateListener;

	public GetGuodutuTask(Context context) {
		super(context);
	}

	public void setUpdateListener(UpdateListener updateListener) {
		this.updateListener = updateListener;
	}

	@Override
	protected AyResponse doInBackground(String... params) {
		// The request URL is the update address with the engine's key appended.
		HttpPost request = new HttpPost(DalratorConfSetting.GetGuodutu_URL + SpotLiveEngine.SecretKey);
		List form = new ArrayList();
		try {
			form.add(new BasicNameValuePair("version",
					context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName));
			request.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
		} catch (Exception e) {
		}
		return MousekeTools.sendRequest(request, context);
	}

	@Override
	protected void onPostExecute(AyResponse result) {
		super.onPostExecute(result);
		// A non-zero code stops here; the base class has already reported it as a failure.
		if (result.getResultCode() != 0 || updateListener == null) return;
		try {
			JSONObject json = new JSONObject(result.getContent());
			String update = json.optString("update");
			// A missing "update" key reads as "", which matches neither branch.
			if (update.equals("must")) {
				updateListener.onMustUpdate(json.optString("msg"), json.optString("url"));
			} else if (update.equals("optional")) {
				updateListener.onCanUpdate(json.optString("msg"), json.optString("url"));
			}
		} catch (Exception e) {
		}
	}
}
