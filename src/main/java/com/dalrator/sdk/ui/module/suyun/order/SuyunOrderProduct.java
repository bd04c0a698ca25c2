/*
 * One cart line: product, price, quantity and totals. Each public field becomes a JSON key.
 */
package com.dalrator.sdk.ui.module.suyun.order;

public class SuyunOrderProduct {
	public long groupPricingId;
	public long pid;
	public double price;
	public int quantity;
	public double shippingFee;
	public double subTotal;
	public String type;
	public long valueSetId;
	public String relatedBoothId;
}
