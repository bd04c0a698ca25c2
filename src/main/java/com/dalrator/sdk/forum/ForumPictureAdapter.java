/*
 * Feeds a grid with one image cell per MerchantsImage in the list given to setImages. Each cell is
 * sized from imageParams. setImages and one of the two size setters must run before the grid asks
 * for views, because getCount reads images directly and new cells take whatever imageParams holds
 * when they are built. Each bind rebuilds the image's PostImageState and URL and attaches a fresh
 * ForumPictureClickListener for that position.
 */
package com.dalrator.sdk.forum;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import java.util.List;

// 多图发帖
public class ForumPictureAdapter extends BaseAdapter {
	Context context;
	List images;
	AbsListView.LayoutParams imageParams;

	public ForumPictureAdapter(Context context) {
		this.context = context;
	}

	public void setImages(List images) {
		this.images = images;
	}

	/**
	 * Splits the screen width left after one space per column evenly, giving square cells; integer
	 * division drops the remainder. Example: screen 1080, space 10, 3 columns gives 1080 - 30 =
	 * 1050, and 1050 / 3 = 350, so each cell is 350 x 350.
	 */
	public void setGridViewSpaceAndCloum(int space, int numColumns) {
		int gridViewWidth = SpotliveTabBarRootActivity.getScreenWidth()
				- space * numColumns;
		int width = gridViewWidth / numColumns;
		imageParams = new AbsListView.LayoutParams(width, width);
	}

	public void setImageItemSize(int width, int height) {
		imageParams = new AbsListView.LayoutParams(width, height);
	}

	public int getCount() {
		return images.size();
	}

	/**
	 * getItem hands back the position itself, not the image, and every item reports id 0.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Params are applied only when a view is first created, so a recycled cell keeps its old
		// size if the size setters run later.
		if (convertView == null) {
			holder = new ViewHolder();
			holder.imageView = new SpotliveImageView(context);

			holder.imageView.setLayoutParams(imageParams);
			holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			convertView = holder.imageView;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MerchantsImage image = (MerchantsImage) images.get(position);
		holder.pis = MousekeTools.getImagePis(image.id + "", "0",
				DalratorConfSetting.backGroundImageSize, "pimg", "0_0");
		String url = MousekeTools.makeMerchantsImageUrl(image, holder.pis);
		holder.imageView.setImageUrl(url, holder.pis, null, true,
				DalratorConfSetting.defaultFallbackResource);
		// A new listener is set on every bind because a recycled view may now show a different
		// position.
		holder.imageView.setOnClickListener(new ForumPictureClickListener(this, position));

		return convertView;
	}

	static class ViewHolder {
		SpotliveImageView imageView;
		PostImageState pis;
	}
}
