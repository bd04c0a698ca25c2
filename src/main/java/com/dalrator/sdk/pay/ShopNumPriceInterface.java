package com.dalrator.sdk.pay;

/** Told by a ControlNumberButton after each change of its count. */
public interface ShopNumPriceInterface {
	/**
	 * For the line the button belongs to.
	 */
	public void setItemTotalPrice();

	/**
	 * For totals that depend on the new count.
	 */
	public void setAllTotalPrice();
}
