/*
 * Cart totals, coupons and items, sent as JSON by field name.
 */
package com.dalrator.sdk.ui.module.suyun.order;

import java.util.List;

public class SuyunOrderCart {
	public double subTotal;
	public double total;
	public Double shippingFee;
	public List coupons;
	public List items;
}
