/*
 * An ImageView that shows a fallback resource at once and loads a remote image in an AsyncTask. It
 * remembers the latest URL it was given, so a result that arrives after the view has been given
 * another URL is dropped.
 */
package com.dalrator.sdk.tools.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalrator.sdk.helpers.BitmapDisplaySize;
import com.dalrator.sdk.helpers.PostImageState;

public class SpotliveImageView extends ImageView {
	private String url;

	public SpotliveImageView(Context context) {
		super(context);
	}

	public SpotliveImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(String url, PostImageState pis, BitmapDisplaySize size, boolean load, int fallback) {
		// load true passes "true" as the image text, and load false passes "", which shows only
		// the fallback.
		setImageUrl(load ? "true" : "", url, pis, size, fallback);
	}

	public void setImageUrl(String image, String url, PostImageState pis, BitmapDisplaySize size, Integer fallback,
			boolean load) {
		// With load false the image text becomes "", which returns before any download starts.
		setImageUrl(load ? image : "", url, pis, size, fallback);
	}

	/** Shows the fallback, then the server's image once it has come; an item without an image keeps the fallback. */
	public void setImageUrl(String image, final String url, PostImageState pis, BitmapDisplaySize size,
			Integer fallback) {
		// Set before the task starts, because onPostExecute compares its own URL against this
		// field.
		this.url = url;
		if (fallback != null) setImageResource(fallback.intValue());
		// Empty, null or the literal "null" all count as no image.
		if (image == null || "".equals(image) || "null".equals(image)) return;
		final SpotliveBitmap bitmap = new SpotliveBitmap(url, pis, null, size);
		new AsyncTask<Object, Object, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Object... params) {
				return bitmap.getBitmap(getContext());
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				// If setImageUrl ran again meanwhile, this.url differs and the fetched bitmap is
				// ignored.
				if (result != null && url.equals(SpotliveImageView.this.url)) setImageBitmap(result);
			}
		}.execute();
	}
}
