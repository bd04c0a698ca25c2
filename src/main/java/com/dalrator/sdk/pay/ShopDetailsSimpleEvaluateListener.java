/*
 * Opens the evaluation for the simple detail module's favoriteAndRatingItem. It runs only after
 * the double-click guard, a non-null item and the login check all pass.
 */
package com.dalrator.sdk.pay;

import android.view.View;

import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.stage.LoginUiActivity;

 class ShopDetailsSimpleEvaluateListener implements View.OnClickListener {
            final ShopDetailsSimpleModule shopDetailsModule;
            ShopDetailsSimpleEvaluateListener(final ShopDetailsSimpleModule shopDetailsModule) {
            	this.shopDetailsModule = shopDetailsModule;
            }
			@Override
			public void onClick(View v) {
				if (!AvoidDoubleClick.clickAble())return;
				// A null item makes the click do nothing, and this check comes before the login
				// prompt can appear.
				if (shopDetailsModule.favoriteAndRatingItem == null)
					return;
				if (LoginUiActivity.needLoginFromLoginActivity(shopDetailsModule.context)) {
					return;
				}
				shopDetailsModule.evaluation(shopDetailsModule.favoriteAndRatingItem);
			}
		}
