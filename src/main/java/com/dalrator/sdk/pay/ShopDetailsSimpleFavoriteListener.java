/*
 * Toggles the favorite state of the goods on ShopDetailsSimpleModule. It sends a delete request
 * when currentShopHasBeFavorite is set and an add request otherwise, each keyed by the transaction
 * id and carrying the module.
 */
package com.dalrator.sdk.pay;

import android.view.View;

import com.dalrator.sdk.engine.FavoriteTools;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.stage.LoginUiActivity;

class ShopDetailsSimpleFavoriteListener implements View.OnClickListener {
	final ShopDetailsSimpleModule shopDetailsModule;

	ShopDetailsSimpleFavoriteListener(
			final ShopDetailsSimpleModule shopDetailsModule) {
		this.shopDetailsModule = shopDetailsModule;
	}

	@Override
	public void onClick(View view) {
		if (!AvoidDoubleClick.clickAble())
			return;
		if (LoginUiActivity.needLoginFromLoginActivity(shopDetailsModule.context)) {
			return;
		}
		if (shopDetailsModule.isFavoriteRequesting)
			return;
		// isFavoriteRequesting is set but never cleared here, so repeat clicks are dropped while
		// it stays set. Only the delete branch updates currentShopHasBeFavorite right away.
		shopDetailsModule.isFavoriteRequesting = true;
		if (shopDetailsModule.currentShopHasBeFavorite) {
			FavoriteTools.sendFavoriteDeleteRequest(
					FavoriteTools.getFavoriteItemFromItemId(shopDetailsModule.transaction
							.getTransactionId()), shopDetailsModule.context, shopDetailsModule,
					"goods");
			shopDetailsModule.currentShopHasBeFavorite = false;
		} else {
			shopDetailsModule.item = FavoriteTools
					.getItemFromItemId(shopDetailsModule.transaction.getTransactionId());
			FavoriteTools.sendFavoriteAddRequest(shopDetailsModule.item,
					shopDetailsModule.context,
					100012,
					shopDetailsModule, "goods");
		}
	}
}
