/*
 * Shows a refreshable list of merchant products parsed from the options text of the transaction's
 * current item. The constructor creates the list view and an empty product list. setAndStart
 * attaches the view with an adapter bound to that list, and updateList hides the no-data view and
 * parses the item again. initCurrentItem uses the adapter, so setAndStart has to run before
 * updateList.
 */
package com.dalrator.sdk.ui.module.lazyboss;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.tools.merchants.MerchantsCategory;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.miaomu.MMMerchantsProductAdapter;
import com.dalrator.sdk.ui.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class LazyBossSaleCatesModule extends SpotliveModule {

	MMMerchantsProductAdapter explorerGoodsAdapter;
	private List showProducts;

	public LazyBossSaleCatesModule(Context context) {
		super(context);
		listView = new RefreshListView(context);
		showProducts = new ArrayList();
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		initMainLayout();
	}

	@Override
	public void updateList() {
		super.updateList();

		hideNodataLayout();
		initCurrentItem();

	}

	private void initCurrentItem() {
		item = MousekeTools.getItemWithTransaction(transaction);
		if (item != null) {
			// Products parsed straight from the text stay in showProducts only when no category
			// parses. The adapter is updated only in the category branch, so otherwise it keeps
			// the list it already holds.
			showProducts = MerchantsProduct
					.getMerchantsProductsFromStr(getGoodsStr(item));
			List cates = MerchantsCategory
					.getMerchantsCategoriesFromStr(getGoodsStr(item));

			if (cates.size() > 0) {
				showProducts = ((MerchantsCategory) cates.get(0)).getProducts();
				explorerGoodsAdapter.setMdatas(this.showProducts);
				explorerGoodsAdapter.notifyDataSetChanged();
			}

		}
	}

	private String getGoodsStr(Item item) {
		return item.getOptions();
	}

	private void initMainLayout() {
		currentLayout.addView(listView, params);
		explorerGoodsAdapter = new MMMerchantsProductAdapter(context);
		explorerGoodsAdapter.setMdatas(showProducts);
		listView.setAdapter(explorerGoodsAdapter);
	}

}
