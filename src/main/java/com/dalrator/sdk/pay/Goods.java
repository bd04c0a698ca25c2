/*
 * Turns a catalog Item into one cart line: the price comes from option6, and every other attribute
 * comes from the JSON in the item's options, each with a default. The count starts at 1, and
 * setGoodsNum is the only setter.
 */
package com.dalrator.sdk.pay;

import com.dalrator.sdk.ormdb.entities.CoreData.Item;

import org.json.JSONObject;

/** A line of the cart: goods of a goods item and how many. The price is the item's option6, the rest its options. */
public class Goods {
	public String type;
	private String title;
	private long pid;
	private long groupPricingId;
	private long valueSetId;
	private double price;
	private int goodsNum = 1;
	private int stock;
	private String shippingFee;
	private String currency;
	private String relatedBoothId;
	private double baseMoney;
	private int baseCount;
	private double moreMoney;
	private boolean needPost;

	public Goods(Item item) {
		JSONObject o;
		try {
			o = new JSONObject(item.getOptions());
		} catch (Exception e) {
			o = new JSONObject();
		}
		title = item.getTitle();
		try {
			// A non-numeric or empty option6 leaves the price at 0, so the line adds nothing to
			// any total.
			price = Double.parseDouble(item.getOption6());
		} catch (NumberFormatException e) {
		}
		type = o.optString("type", "product");
		// pid falls back to the item's id, and addGoods in ShoppingPeople merges cart lines by
		// this value.
		pid = o.optLong("pid", item.getItemId());
		groupPricingId = o.optLong("groupPricingId");
		valueSetId = o.optLong("valueSetId", -1);
		stock = o.optInt("stock", ControlNumberButton.unLimitedNumber);
		shippingFee = o.optString("shippingFee", "0");
		currency = o.optString("currency", "CNY");
		relatedBoothId = o.optString("relatedBoothId");
		baseMoney = o.optDouble("baseMoney", 0);
		baseCount = o.optInt("baseCount");
		moreMoney = o.optDouble("moreMoney", 0);
		needPost = o.optBoolean("needPost", true);
	}

	public String getTitle() {
		return title;
	}

	public long getPid() {
		return pid;
	}

	public long getGroupPricingId() {
		return groupPricingId;
	}

	public long getValueSetId() {
		return valueSetId;
	}

	public double getGoodsPrice() {
		return price;
	}

	public int getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsNum(int goodsNum) {
		this.goodsNum = goodsNum;
	}

	public int getStock() {
		return stock;
	}

	public String getGoodsShippingFee() {
		return shippingFee;
	}

	public double getSubTotal() {
		// There is no rounding here: a count of 3 at 12.5 gives 37.5, and money formats it to two
		// decimals for display.
		return price * goodsNum;
	}

	public String getCurrency() {
		return currency;
	}

	public String getRelatedBoothId() {
		return relatedBoothId;
	}

	public double getBaseMoney() {
		return baseMoney;
	}

	public int getBaseCount() {
		return baseCount;
	}

	public double getMoreMoney() {
		return moreMoney;
	}

	public boolean isNeedPost() {
		return needPost;
	}
}
