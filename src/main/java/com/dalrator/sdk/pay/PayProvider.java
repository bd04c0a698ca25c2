package com.dalrator.sdk.pay;

import android.content.Context;

/** The online payment that payForGoods hands an order to. No payment service is built into the app: it answers unpaid. */
public class PayProvider {
	/**
	 * payForGoods always asks current, so replacing it plugs in a payment service.
	 */
	public static PayProvider current = new PayProvider();

	/** True once the order is paid. */
	public boolean pay(Context context, String orderNumber, double total) {
		// Always false: payForGoods then shows the order as unpaid and leaves the cart as it is.
		return false;
	}
}
