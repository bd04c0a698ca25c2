/*
 * Toggles whether the shown goods are a favorite. It sends a delete request when
 * currentShopHasBeFavorite is set and an add request otherwise, each keyed by the transaction id
 * and carrying the module.
 */
package com.dalrator.sdk.pay;

import android.view.View;

import com.dalrator.sdk.engine.FavoriteTools;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.stage.LoginUiActivity;

class ShopDetailsFavoriteListener implements View.OnClickListener {
	final ShopDetailsModule shopDetailsModule;

	ShopDetailsFavoriteListener(final ShopDetailsModule shopDetailsModule) {
		this.shopDetailsModule = shopDetailsModule;
	}

	final public void onClick(View v) {
			if (!AvoidDoubleClick.clickAble())
				return;
			if (LoginUiActivity.needLoginFromLoginActivity(shopDetailsModule.context)) {
				return;
			}
			if (shopDetailsModule.isFavoriteRequesting)
				return;
			// This listener only ever sets isFavoriteRequesting, so repeat clicks are dropped
			// while it stays set. The delete branch clears currentShopHasBeFavorite at once, but
			// the add branch leaves it unchanged here.
			shopDetailsModule.isFavoriteRequesting = true;
			if (shopDetailsModule.currentShopHasBeFavorite) {
				FavoriteTools.sendFavoriteDeleteRequest(
						FavoriteTools.getFavoriteItemFromItemId(shopDetailsModule.transaction
								.getTransactionId()), shopDetailsModule.context, shopDetailsModule, "goods");
				shopDetailsModule.currentShopHasBeFavorite = false;
			} else {
				shopDetailsModule.item = FavoriteTools.getItemFromItemId(shopDetailsModule.transaction.getTransactionId());
				FavoriteTools.sendFavoriteAddRequest(shopDetailsModule.item,
						shopDetailsModule.context, 100012, shopDetailsModule,
						"goods");
			}

	}
}
