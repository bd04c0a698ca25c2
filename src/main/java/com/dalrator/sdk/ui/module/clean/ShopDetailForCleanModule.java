/*
 * Shows one laundry goods item in the shared shop_details layout, with the count and evaluation
 * parts hidden. The favourite button goes to FavoriteClickListener. setFavorite, which is also the
 * FavoriteListener callback, re-reads the stored favourite for the transaction id and relabels the
 * button. The add-to-cart button puts a new Goods for the item into the shared ShoppingPeople
 * cart.
 */
package com.dalrator.sdk.ui.module.clean;

import static com.dalrator.sdk.engine.ResourceLookup.getResourceId;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.dalrator.sdk.engine.FavoriteTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.pay.Goods;
import com.dalrator.sdk.pay.ShopDetailsModule;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.protocole.FavoriteListener;

/** The laundry shop's goods: image, title, price, the favourite button and the one that puts it in the cart. */
public class ShopDetailForCleanModule extends SpotliveModule implements FavoriteListener {
	boolean isFavoriteRequesting = false;
	boolean currentShopHasBeFavorite = false;
	View view;
	Button favoriteBtn;

	public ShopDetailForCleanModule(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		view = LayoutInflater.from(context).inflate(getResourceId("R.layout.shop_details"), null);
		currentLayout.addView(view, params);
		allViewsInLayout.add(view);
		view.findViewById(getResourceId("R.id.shop_details_count_layout")).setVisibility(GONE);
		view.findViewById(getResourceId("R.id.shop_details_evaluate")).setVisibility(GONE);
		favoriteBtn = (Button) view.findViewById(getResourceId("R.id.shop_details_favorite"));
		favoriteBtn.setOnClickListener(new FavoriteClickListener(this));
		// Runs before the item check, so the button is labelled even when no item was found.
		// favoriteBtn must already be set by this point.
		setFavorite();
		if (item == null) {
			setNodataDesc("暂无商品");
			showNodataLayout();
			return;
		}
		setTitle(item.getTitle());
		ShopDetailsModule.showItem(view, item);
		view.findViewById(getResourceId("R.id.shop_details_add_cart")).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap adds a fresh Goods; how repeats are combined depends on addGoods.
				ShoppingPeople.shoppingPeople.addGoods(new Goods(item));
				Toast.makeText(context, "已加入购物车", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** Called when a favourite request has ended: reads whether the goods is a favourite now. */
	@Override
	public void setFavorite() {
		isFavoriteRequesting = false;
		currentShopHasBeFavorite = FavoriteTools.getFavoriteItemFromItemId(transaction.getTransactionId()) != null;
		// The labels read "favourited" and "favourite".
		favoriteBtn.setText(currentShopHasBeFavorite ? "已收藏" : "收藏");
	}
}
