/*
 * On a tap, builds a full-screen Dialog holding a swipeable pager over the adapter's image list,
 * opening at the position this listener was created with. The pager adapter creates one image view
 * per page on demand, loading it from the host's image URL for that MerchantsImage, and removes
 * the view when the pager discards the page. Each page's click dismisses the shared dialog, which
 * is captured as final so the inner listeners can reach it.
 */
package com.dalrator.sdk.forum;

import android.app.Dialog;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.ui.view.photoview.MutipleTouchViewPager;

/** Shows the adapter's pictures full screen, one a page, from the one tapped; a tap on a picture closes them. */
class ForumPictureClickListener implements View.OnClickListener {
	private ForumPictureAdapter adapter;
	private int position;

	ForumPictureClickListener(ForumPictureAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public void onClick(View v) {
		final Dialog dialog = new Dialog(adapter.context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		MutipleTouchViewPager pager = new MutipleTouchViewPager(adapter.context, null);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// Read on every call, so the page count follows the adapter's current list.
				return adapter.images.size();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				MerchantsImage image = (MerchantsImage) adapter.images.get(position);
				// Every page requests the background image size with type pimg; the ayNative and
				// crop values are fixed.
				PostImageState pis = MousekeTools.getImagePis(image.id + "", "0",
						DalratorConfSetting.backGroundImageSize, "pimg", "0_0");
				SpotliveImageView view = new SpotliveImageView(adapter.context);
				view.setScaleType(ImageView.ScaleType.FIT_CENTER);
				view.setImageUrl(MousekeTools.makeMerchantsImageUrl(image, pis), pis, null, true,
						DalratorConfSetting.defaultFallbackResource);
				view.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				// The view must be added to the container and also returned, because the pager
				// keys pages by this object, and isViewFromObject compares it by identity.
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// object is the view that instantiateItem returned, so it can be removed directly.
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		// Called after setAdapter, because the pager needs its adapter before it can move to a
		// page.
		pager.setCurrentItem(position);
		dialog.setContentView(pager);
		dialog.show();
	}
}
