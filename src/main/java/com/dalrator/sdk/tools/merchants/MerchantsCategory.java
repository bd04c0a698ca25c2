/*
 * Parses the categories array of an options JSON string into MerchantsCategory objects. Their
 * product lists come from MerchantsProduct.fromJson.
 */
package com.dalrator.sdk.tools.merchants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A merchants category from the item's options: {"name", "products": [...]} under "categories". */
public class MerchantsCategory {
	private List products;

	public List getProducts() {
		return products;
	}

	public static List getMerchantsCategoriesFromStr(String options) {
		List categories = new ArrayList();
		try {
			JSONArray array = new JSONObject(options).optJSONArray("categories");
			// A missing "categories" key gives null and so an empty list. A parse error ends the
			// loop, and the categories read so far are returned.
			for (int i = 0; array != null && i < array.length(); i++) {
				MerchantsCategory category = new MerchantsCategory();
				category.products = MerchantsProduct.fromJson(array.getJSONObject(i).optJSONArray("products"));
				categories.add(category);
			}
		} catch (Exception e) {
		}
		return categories;
	}
}
