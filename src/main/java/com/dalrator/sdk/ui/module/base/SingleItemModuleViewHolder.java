package com.dalrator.sdk.ui.module.base;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;

/** The views of one grid cell, kept in the cell's tag. */
public class SingleItemModuleViewHolder {
	public SpotliveImageView spotliveImageView;
	public RelativeLayout layout;
	public TextView txt_title;
	public TextView txt_subTitle;
	public TextView txt_price;
	public TextView txt_price_current;
	public PostImageState pis;
}
