// Stand-in for the online payment (billing) service behind ShoppingPeople.payForGoods: keeps the orders handed to it and answers unpaid, unless a test sets it paid.
package com.dalrator.stubs;

import android.content.Context;

import com.dalrator.sdk.pay.PayProvider;

import java.util.ArrayList;
import java.util.List;

public class BillingStandIn extends PayProvider {
	public final List<String> orders = new ArrayList<String>();
	public boolean paid = false;

	/** Puts this stand-in in the place of the app's payment provider. */
	public static BillingStandIn install() {
		BillingStandIn billing = new BillingStandIn();
		PayProvider.current = billing;
		return billing;
	}

	@Override
	public boolean pay(Context context, String orderNumber, double total) {
		orders.add(String.format("%s %.2f", orderNumber, total));
		return paid;
	}
}
