/*
 * Toggles whether the current shop's transaction is a favorite when its favorite control is
 * tapped. It reads and writes flags on ShopDetailForCleanModule and hands that module to
 * FavoriteTools as the request callback. The listener sets isFavoriteRequesting but never clears
 * it, so later taps stay blocked until it is reset.
 */
package com.dalrator.sdk.ui.module.clean;

import android.view.View;

import com.dalrator.sdk.engine.FavoriteTools;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.stage.LoginUiActivity;

class FavoriteClickListener implements View.OnClickListener {

	final ShopDetailForCleanModule shopDetailForCleanModule;

	FavoriteClickListener(ShopDetailForCleanModule shopDetailForCleanModule) {
		this.shopDetailForCleanModule = shopDetailForCleanModule;
	}

	@Override
	public void onClick(View v) {

		if (!AvoidDoubleClick.clickAble()) {
			return;
		}

		if (LoginUiActivity.needLoginFromLoginActivity(shopDetailForCleanModule.context)) {
			return;
		}

		// Drops taps while a favorite request is still in flight, so a delete and an add cannot
		// overlap.
		if (shopDetailForCleanModule.isFavoriteRequesting) {
			return;
		} else {
			shopDetailForCleanModule.isFavoriteRequesting = true;
		}

		if (shopDetailForCleanModule.currentShopHasBeFavorite) {

			FavoriteTools.sendFavoriteDeleteRequest(FavoriteTools
					.getFavoriteItemFromItemId(shopDetailForCleanModule.transaction.getTransactionId()),
					shopDetailForCleanModule.context, shopDetailForCleanModule, "goods");
			// Cleared right after sending the delete, while the add branch leaves this flag
			// unchanged.
			shopDetailForCleanModule.currentShopHasBeFavorite = false;
		} else {

			shopDetailForCleanModule.item = FavoriteTools.getItemFromItemId(shopDetailForCleanModule.transaction
					.getTransactionId());
			FavoriteTools.sendFavoriteAddRequest(shopDetailForCleanModule.item,
					shopDetailForCleanModule.context,
					100012,
					shopDetailForCleanModule, "goods");
		}
	}
}
