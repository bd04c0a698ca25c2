/*
 * Uploads crash.log as the raw body of a POST to the host's /errlog path, on an AsyncTask. The
 * file is deleted only after a 200 answer, so a failed upload leaves it in place for the next
 * call.
 */
package com.dalrator.sdk.engine;

import android.content.Context;
import android.os.AsyncTask;

import com.dalrator.myapp.CrashApplication;
import com.dalrator.sdk.settings.DalratorConfSetting;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;

import java.io.File;

public class PostErrLog {

	/** Uploads the crash log that CrashApplication wrote, and deletes it once the server has it. */
	public static void sendErrTask(final Context context) {
		final File log = CrashApplication.getCrashFile();
		// When there is no log, the method returns at once without starting a task.
		if (!log.exists()) return;
		new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				HttpPost post = new HttpPost(DalratorConfSetting.host + "/errlog");
				post.setEntity(new FileEntity(log));
				if (MousekeTools.sendRequest(post, context).getResultCode() == 0) {
					log.delete();
				}
				return null;
			}
		}.execute();
	}
}
