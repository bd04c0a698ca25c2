/*
 * Opens the evaluation for shopDetailsModule.favoriteAndRatingItem on click. It does nothing when
 * AvoidDoubleClick.clickAble() is false or needLoginFromLoginActivity returns true.
 */
package com.dalrator.sdk.pay;

import android.view.View;

import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.stage.LoginUiActivity;

 class ShopDetailsEvaluateListener implements View.OnClickListener {
            final ShopDetailsModule shopDetailsModule;
            ShopDetailsEvaluateListener(final ShopDetailsModule shopDetailsModule) {
            	this.shopDetailsModule = shopDetailsModule;
            }
			@Override
			public void onClick(View v) {
				if (!AvoidDoubleClick.clickAble())return;
				if (LoginUiActivity.needLoginFromLoginActivity(shopDetailsModule.context)) {
					return;
				}
				shopDetailsModule.evaluation(shopDetailsModule.favoriteAndRatingItem);
			}
		}
