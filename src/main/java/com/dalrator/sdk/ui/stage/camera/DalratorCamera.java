/*
 * Launches the camera app with a new file in the external cache as its output. It then finishes
 * with the camera's result code, giving the file's Uri only when that code is RESULT_OK.
 */
package com.dalrator.sdk.ui.stage.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;

/** Takes a picture with the device's camera app into a file, and answers with that file's Uri. */
public class DalratorCamera extends Activity {
	private static final int CAPTURE = 1;
	private File file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The millisecond timestamp gives each launch its own file name.
		file = new File(getExternalCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
		Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(capture, CAPTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked, since this activity makes only the one request.
		setResult(resultCode, resultCode == RESULT_OK ? new Intent().setData(Uri.fromFile(file)) : null);
		finish();
	}
}
