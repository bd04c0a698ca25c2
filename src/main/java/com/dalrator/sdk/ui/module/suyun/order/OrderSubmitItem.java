/*
 * Holds the parts of an order, set one by one, and turns them into the JSON text the server
 * receives. Beans are walked by reflection: null, strings and numbers go as they are, lists become
 * arrays, and any other object becomes an object of its public fields. The invoice title is read
 * from ShoppingPeople at the moment of serialising.
 */
package com.dalrator.sdk.ui.module.suyun.order;

import com.dalrator.sdk.pay.ShoppingPeople;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;

import java.util.List;

public class OrderSubmitItem {
	private JSONObject options = new JSONObject();
	private int selectedBooth;
	private List addresses;
	private SuyunOrderCart cart;
	private String comment;
	private int paymentMode;

	public void setOptions(JSONObject options) {
		this.options = options;
	}

	public void setSelectedBooth(int selectedBooth) {
		this.selectedBooth = selectedBooth;
	}

	public void setAddresses(List addresses) {
		this.addresses = addresses;
	}

	public void setCart(SuyunOrderCart cart) {
		this.cart = cart;
	}

	public SuyunOrderCart getCart() {
		return cart;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setPaymentMode(int paymentMode) {
		this.paymentMode = paymentMode;
	}

	/** The order as the server takes it; the beans' public fields become its keys. */
	public String toJsonString() {
		JSONObject o = new JSONObject();
		try {
			o.put("options", options);
			// A booth of 0 counts as none, so the key is left out.
			if (selectedBooth != 0) o.put("selectedBooth", selectedBooth);
			o.put("addresses", json(addresses));
			o.put("cart", json(cart));
			// org.json's put with a null value removes the key, so an unset comment is not sent.
			o.put("comment", comment);
			o.put("paymentMode", paymentMode);
			o.put("invoice", ShoppingPeople.invoiceTitle);
		} catch (Exception e) {
		}
		// A failing put ends the filling early; the keys put so far are still returned.
		return o.toString();
	}

	private static Object json(Object bean) throws Exception {
		if (bean == null || bean instanceof String || bean instanceof Number) return bean;
		if (bean instanceof List) {
			JSONArray list = new JSONArray();
			for (int i = 0; i < ((List) bean).size(); i++) list.put(json(((List) bean).get(i)));
			return list;
		}
		JSONObject o = new JSONObject();
		// getFields gives public fields, inherited ones included; a SuyunOrderCart, for example,
		// yields subTotal, total, shippingFee, coupons and items.
		Field[] fields = bean.getClass().getFields();
		// A null field value drops its key, e.g. shippingFee while it is unset.
		for (int i = 0; i < fields.length; i++) o.put(fields[i].getName(), json(fields[i].get(bean)));
		return o;
	}
}
