/*
 * Turns an image URL into a Bitmap through a disk cache. The file name comes from the URL's hash,
 * and the bytes are downloaded only when that file is missing. The file is then decoded and, when
 * a display size is given, scaled. getBitmap does network and disk work, so the callers here run
 * it in background tasks.
 */
package com.dalrator.sdk.tools.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.helpers.BitmapDisplaySize;
import com.dalrator.sdk.helpers.PostImageState;

import org.apache.http.client.methods.HttpGet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/** An image from the server, kept in the app's cache folder by its URL. */
public class SpotliveBitmap {
	private String url;
	private PostImageState pis;
	private BitmapDisplaySize size;

	public SpotliveBitmap(String url, PostImageState pis, Object options, BitmapDisplaySize size) {
		this.url = url;
		this.pis = pis;
		this.size = size;
	}

	public Bitmap getBitmap(Context context) {
		// For example, a URL whose hashCode is 255 is cached as "img" + "ff". Negative hashes give
		// eight hex digits.
		File file = new File(context.getCacheDir(), "img" + Integer.toHexString(url.hashCode()));
		if (!file.exists()) {
			byte[] body = MousekeTools.fetch(new HttpGet(url));
			// A failed fetch writes no file, so the next call tries the download again.
			if (body == null) return null;
			try {
				FileOutputStream out = new FileOutputStream(file);
				out.write(body);
				out.close();
			} catch (Exception e) {
				return null;
			}
		}
		Bitmap bitmap;
		try {
			FileInputStream in = new FileInputStream(file);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			return null;
		}
		// decodeStream gives null for bytes that are not an image. Scaling happens only when the
		// size has a positive width; otherwise the decoded size is kept.
		if (bitmap != null && size != null && size.getWidth() > 0) {
			bitmap = MousekeTools.getAyBitmap(bitmap, size.getWidth(), size.getHeight());
		}
		return bitmap;
	}
}
