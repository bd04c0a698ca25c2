package com.dalrator.sdk.pay;

import java.util.ArrayList;
import java.util.List;

public class ShoppingPeople {
	public static ShoppingPeople shoppingPeople;
	private List buyShops = new ArrayList();

	public List getBuyShops() {
		return buyShops;
	}

	public void clearShoppingCat() {
		buyShops.clear();
	}
}
