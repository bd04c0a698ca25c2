/*
 * Fills a list with one row per merchants product, using the goods-item layout with its
 * description and original price hidden. Each row shows the product's name, its price after a yuan
 * sign, and its image. The image view loads from a URL built for the configured background image
 * size and falls back to the default picture.
 */
package com.dalrator.sdk.ui.module.miaomu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;

import java.util.ArrayList;
import java.util.List;

/** One row a merchants product: its image, name and price. */
public class MMMerchantsProductAdapter extends BaseAdapter {
	private Context context;
	private List mdatas = new ArrayList();

	public MMMerchantsProductAdapter(Context context) {
		this.context = context;
	}

	public void setMdatas(List mdatas) {
		// Only swaps the list; the view is not told, so the caller must call notifyDataSetChanged
		// afterwards.
		this.mdatas = mdatas;
	}

	public int getCount() {
		return mdatas.size();
	}

	public Object getItem(int position) {
		return mdatas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, ResourceLookup.getResourceId("R.layout.choose_tirekind_goods_item"), null);
			// Hidden only when a row is first inflated; recycled rows keep that state because
			// nothing here shows these views again.
			convertView.findViewById(ResourceLookup.getResourceId("R.id.goods_item_desc")).setVisibility(View.GONE);
			convertView.findViewById(ResourceLookup.getResourceId("R.id.goods_item_price_yuanjia")).setVisibility(View.GONE);
		}
		MerchantsProduct product = (MerchantsProduct) mdatas.get(position);
		((TextView) convertView.findViewById(ResourceLookup.getResourceId("R.id.goods_item_name"))).setText(product.name);
		((TextView) convertView.findViewById(ResourceLookup.getResourceId("R.id.goods_item_price"))).setText("¥" + product.price);
		// One image state, built from the product's image and fixed arguments, is used both to
		// make the URL and by the view that loads it.
		PostImageState pis = MousekeTools.getImagePis(product.image, "0", DalratorConfSetting.backGroundImageSize, "pimg", "0_0");
		((SpotliveImageView) convertView.findViewById(ResourceLookup.getResourceId("R.id.goods_item_icon"))).setImageUrl(
				product.image, MousekeTools.makeImageUrl(null, "0", pis), pis, null,
				DalratorConfSetting.defaultFallbackResource);
		return convertView;
	}
}
