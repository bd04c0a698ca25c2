/*
 * Starts payment for a clean order once the cart, pickup date and pickup time pass their checks.
 * It saves the pickup time and comment in static fields, then passes the module's context and a
 * new progress dialog to ShoppingPeople.payForGoods.
 */
package com.dalrator.sdk.ui.module.clean;

import android.view.View;

import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.stage.LoginUiActivity;
import com.dalrator.sdk.ui.view.CustomProgressDialog;

class PayOnClickListener implements View.OnClickListener {

	final CleanOrderModule cleanOrderModule;

	PayOnClickListener(CleanOrderModule cleanOrderModule) {
		this.cleanOrderModule = cleanOrderModule;
	}

	@Override
	public void onClick(View v) {

		if (!AvoidDoubleClick.clickAble()) {
			return;
		}

		// Short-circuit order means the time checks run only when the cart is non-empty.
		if (ShoppingPeople.shoppingPeople.getBuyShops().size() != 0 && cleanOrderModule.checkSetTime() && cleanOrderModule.chooseTimeIsRight()) {

			StringBuffer calDataAndTime = new StringBuffer();
			// Date and time texts are joined with no separator.
			calDataAndTime.append(cleanOrderModule.getDate_context.getText().toString()).append(cleanOrderModule.getTime_context.getText().toString());
			// Stored before the login check, so it is set even when the user is sent to log in.
			CleanOrder.orderPickupTime = calDataAndTime.toString();
			if (!LoginUiActivity.needLoginFromLoginActivity(cleanOrderModule.context)) {
				ShoppingPeople.order_comment = cleanOrderModule.commentContext.getText().toString()
						.trim();
				cleanOrderModule.commentContext.setText("");
				cleanOrderModule.dialog = new CustomProgressDialog(cleanOrderModule.context, 0);
				ShoppingPeople.shoppingPeople.payForGoods(cleanOrderModule.context, cleanOrderModule.dialog);
			}
		}

	}
}
