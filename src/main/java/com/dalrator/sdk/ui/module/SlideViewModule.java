/*
 * A vertical layout with a sideways-scrolling strip of slide images above a one-pixel grey line.
 * loadSlides fetches the item's slide list in the background and turns each entry's id into an
 * image URL through MousekeTools, then into a bitmap through SpotliveBitmap. Back on the main
 * thread it replaces the strip's images and sets its own visibility. It then tells the optional
 * listener whether any slide came.
 */
package com.dalrator.sdk.ui.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.imagecache.SpotliveBitmap;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/** The slides above a list: the images the server names for the item, in a strip that scrolls sideways. */
public class SlideViewModule extends LinearLayout {
	public static interface AfterLoadAllSlideDateListener {
		public void showSlide();

		public void hideSlide();
	}

	private LinearLayout slides;
	private View bottomLine;
	private AfterLoadAllSlideDateListener listener;

	public SlideViewModule(Context context) {
		super(context);
		setOrientation(VERTICAL);
		HorizontalScrollView scroll = new HorizontalScrollView(context);
		slides = new LinearLayout(context);
		scroll.addView(slides);
		addView(scroll);
		bottomLine = new View(context);
		bottomLine.setBackgroundColor(Color.LTGRAY);
		// Full width and one pixel high.
		addView(bottomLine, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
	}

	public void hideBottomLine() {
		bottomLine.setVisibility(GONE);
	}

	public void setAfterLoadAllSlideDateListener(AfterLoadAllSlideDateListener listener) {
		this.listener = listener;
	}

	/** Fetches the item's slides with their images; shows them once all have come, or hides itself when none. */
	public void loadSlides(final Long itemId) {
		new AsyncTask<Object, Object, List>() {
			@Override
			protected List doInBackground(Object... params) {
				List bitmaps = new ArrayList();
				try {
					// Any failure ends the loop and keeps the bitmaps already loaded. For example,
					// a null fetch makes new String throw, which leaves an empty list and so hides
					// the module.
					JSONArray list = new JSONArray(new String(MousekeTools.fetch(new HttpGet(DalratorConfSetting.host
							+ "/slides?item=" + itemId)), "UTF-8"));
					for (int i = 0; i < list.length(); i++) {
						PostImageState pis = MousekeTools.getImagePis(list.getJSONObject(i).optString("id"), "0",
								DalratorConfSetting.backGroundImageSize, "slide", "0_0");
						Bitmap bitmap = new SpotliveBitmap(MousekeTools.makeImageUrl(null, "0", pis), pis, null, null)
								.getBitmap(getContext());
						// A slide whose image cannot be fetched or decoded is skipped, so the
						// strip can hold fewer images than the list has entries.
						if (bitmap != null) bitmaps.add(bitmap);
					}
				} catch (Exception e) {
				}
				return bitmaps;
			}

			@Override
			protected void onPostExecute(List bitmaps) {
				int width = SpotliveTabBarRootActivity.getScreenWidth();
				// Clearing first makes a repeated load replace the strip rather than add to it.
				slides.removeAllViews();
				for (int i = 0; i < bitmaps.size(); i++) {
					ImageView image = new ImageView(getContext());
					image.setScaleType(ImageView.ScaleType.CENTER_CROP);
					image.setImageBitmap((Bitmap) bitmaps.get(i));
					// Each slide is screen-wide and a third of that high; a 1080-pixel screen
					// gives 1080 by 360.
					slides.addView(image, new LayoutParams(width, width / 3));
				}
				setVisibility(bitmaps.isEmpty() ? GONE : VISIBLE);
				// Visibility is set whether or not a listener is present.
				if (listener == null) return;
				if (bitmaps.isEmpty()) {
					listener.hideSlide();
				} else {
					listener.showSlide();
				}
			}
		}.execute();
	}
}
