package com.dalrator.sdk.pay;

import com.dalrator.sdk.ui.module.subsidy.MakeProductOrderTask;
import com.dalrator.sdk.ui.view.AyDialog;

/** Gets the number of an order paid on delivery: the order is placed and the cart emptied. */
class CheckOrderNumberCallback implements MakeProductOrderTask.ProductOrderListener {
	/**
	 * The checkout's click listener, through which the module and its context are reached.
	 */
	final CheckOrderClickListener listener;

	CheckOrderNumberCallback(CheckOrderClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onSuccess(String content, double total) {
		// The cart is emptied before the list is redrawn, so the checkout shows no rows
		// afterwards.
		ShoppingPeople.shoppingPeople.clearShoppingCat();
		listener.checkOrderModule.updateList();
		// The total is the one the order task reports, not the cart's.
		new AyDialog(listener.checkOrderModule.context).show("下单成功", "订单号 " + ShoppingPeople.orderNumber(content)
				+ "，货到付款 ¥" + ShoppingPeople.money(total));
	}

	@Override
	public void onFailed() {
		new AyDialog(listener.checkOrderModule.context).show("温馨提示", "下单失败");
	}
}
