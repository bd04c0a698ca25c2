package com.dalrator.sdk.pay;

import static com.dalrator.sdk.engine.ResourceLookup.getResourceId;

import android.content.Context;
import android.view.View;

/** The simple goods detail: the goods with favourite and rating, but no count and no cart. */
public class ShopDetailsSimpleModule extends ShopDetailsModule {

	public ShopDetailsSimpleModule(Context context) {
		super(context);
	}

	/**
	 * Swaps in the simple module's listeners; setAndStart calls it.
	 */
	@Override
	void listen(View favorite, View evaluate) {
		favorite.setOnClickListener(new ShopDetailsSimpleFavoriteListener(this));
		evaluate.setOnClickListener(new ShopDetailsSimpleEvaluateListener(this));
	}

	@Override
	void showGoods() {
		view.findViewById(getResourceId("R.id.shop_details_count_layout")).setVisibility(GONE);
		view.findViewById(getResourceId("R.id.shop_details_add_cart")).setVisibility(GONE);
	}
}
