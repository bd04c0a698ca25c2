package com.dalrator.sdk.tools.merchants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A merchant's product as the item's options give it: {"name", "price", "image"}. */
public class MerchantsProduct {
	public String name;
	public String price;
	public String image;

	/** The products listed under "products" in the options JSON; none when there are none. */
	public static List getMerchantsProductsFromStr(String options) {
		try {
			return fromJson(new JSONObject(options).optJSONArray("products"));
		} catch (Exception e) {
			return new ArrayList();
		}
	}

	/**
	 * A null array gives an empty list. Each element must be a JSON object.
	 */
	static List fromJson(JSONArray array) {
		List products = new ArrayList();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			MerchantsProduct product = new MerchantsProduct();
			// optString gives "" for a missing field, so name, price and image are never null.
			product.name = o.optString("name");
			product.price = o.optString("price");
			product.image = o.optString("image");
			products.add(product);
		}
		return products;
	}
}
