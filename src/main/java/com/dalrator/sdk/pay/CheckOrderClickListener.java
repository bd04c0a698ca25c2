/*
 * Handles the order-confirm click. It passes a chain of guards and stores the trimmed comment in
 * ShoppingPeople. It then either fetches an order number for cash on delivery through
 * CheckOrderNumberCallback, or starts online payment with a new progress dialog.
 */
package com.dalrator.sdk.pay;

import android.view.View;

import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.stage.LoginUiActivity;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.CustomProgressDialog;

class CheckOrderClickListener implements View.OnClickListener {
	final CheckOrderModule checkOrderModule;

	CheckOrderClickListener(final CheckOrderModule checkOrderModule) {
		this.checkOrderModule = checkOrderModule;
	}

	final public void onClick(View v) {
		// Does nothing while AvoidDoubleClick.clickAble() is false or getBuyShops() is empty.
		// After that, login, saveInvoice(true) and, for one app, a chosen school must all pass, in
		// that order.
		if (!AvoidDoubleClick.clickAble()
				|| ShoppingPeople.shoppingPeople.getBuyShops().size() == 0)
			return;
		if (LoginUiActivity.needLoginFromLoginActivity(checkOrderModule.context)) {
			return;
		}
		if (!checkOrderModule.saveInvoice(true))
			return;
		if (CurrentApp.currentAppIsXiaoxiongyang()) {
			if (ShoppingPeople.order_comment_choose_school.equals("")) {
				AyDialog ayDialog = new AyDialog(checkOrderModule.context);
				ayDialog.show("温馨提示", "请选择学校");
				return;
			}
		}
		ShoppingPeople.order_comment = checkOrderModule.commentContext.getText().toString()
				.trim();
		// The comment box is cleared once its text has been copied into
		// ShoppingPeople.order_comment.
		checkOrderModule.commentContext.setText("");
		// The fixed cash-on-delivery label is put in front of the comment. An empty comment gives
		// the label alone, while a note "A" gives the label + " - A".
		if (checkOrderModule.cash_on_delivery) {
			if (ShoppingPeople.order_comment.equals("")) {
				ShoppingPeople.order_comment = "货到付款";
			} else {
				ShoppingPeople.order_comment = "货到付款"
						+ " - "
						+ ShoppingPeople.order_comment;
			}
			ShoppingPeople.shoppingPeople.getOrderNumber(checkOrderModule.context,
					new CheckOrderNumberCallback(this));
		} else {// 网上班支付
			// The new dialog replaces any earlier one stored on the module and is handed to
			// payForGoods.
			checkOrderModule.dialog = new CustomProgressDialog(checkOrderModule.context, 0);
			ShoppingPeople.shoppingPeople.payForGoods(checkOrderModule.context, checkOrderModule.dialog);
		}
	}
}
