/*
 * Reads the picture through the content resolver, cuts out its centred square and scales it to
 * SIZE by SIZE. It shows the result above a row holding a cancel button and an OK button. OK saves
 * it as a JPEG in the app's cache and finishes with RESULT_OK. Cancel, a failed read or a failed
 * save all finish without setting a result, which the caller receives as RESULT_CANCELED.
 */
package com.dalrator.sdk.ui.view.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/** Shows the middle square of the picture at "before_crop_image" (a Uri); 确定 answers with the cropped file's path. */
public class CropImageActivity extends Activity {
	/**
	 * This is the output square's side length, in pixels.
	 */
	private static final int SIZE = 300;
	private Bitmap cropped;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			InputStream in = getContentResolver().openInputStream(Uri.parse(getIntent().getStringExtra("before_crop_image")));
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			// For example, an 800x600 picture gives side 600 and offsets (100, 0). That cuts a
			// 600x600 square, which is then filtered down to 300x300.
			int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
			cropped = Bitmap.createScaledBitmap(Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
					(bitmap.getHeight() - side) / 2, side, side), SIZE, SIZE, true);
		} catch (Exception e) {
			// The return stops the layout from being built after finish().
			finish();
			return;
		}
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		ImageView image = new ImageView(this);
		image.setImageBitmap(cropped);
		// A height of 0 with weight 1 gives the image whatever height the button row leaves free.
		layout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout buttons = new LinearLayout(this);
		layout.addView(buttons);
		Button cancel = new Button(this);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		buttons.addView(cancel);
		Button ok = new Button(this);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				save();
			}
		});
		buttons.addView(ok);
		setContentView(layout);
	}

	private void save() {
		File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			// The JPEG is written at quality 90.
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			// The result is set only after the file has been written and closed; an exception
			// leaves no result.
			setResult(RESULT_OK, new Intent().putExtra("path", file.getPath()));
		} catch (Exception e) {
		}
		finish();
	}
}
