/*
 * Tests of the laundry flow: favouriting a laundry shop, then ordering from its cart with a pickup
 * date and time and paying. @Before empties the static cart and starts the app. The order test
 * takes the same path a user would: an empty cart, then missing, past and valid pickup times, then
 * login, then a submit whose order and billing call are checked.
 */
package com.dalrator.sdk.ui.module.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;

import com.dalrator.AppTest;
import com.dalrator.apps.mingdeshuweike.R;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.ui.stage.LoginUiActivity;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.stubs.BillingStandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

public class LaundryTest extends AppTest {

	@Before
	public void startApp() {
		ShoppingPeople.shoppingPeople.clearShoppingCat();
		start();
	}

	/** zhangsan's favourites on the server. */
	String favourites() throws Exception {
		// Keeps only the logged-in test user's entries, concatenated as text, so an empty string
		// means none.
		String found = "";
		JSONArray all = server.data.getJSONArray("favorites");
		for (int i = 0; i < all.length(); i++)
			if (all.getJSONObject(i).getString("user").equals("zhangsan"))
				found += all.get(i);
		return found;
	}

	@Test
	public void laundryShopFavourite() throws Exception {
		UIViewAcitivity activity = open(701, 103, 10);
		ShopDetailForCleanModule module = (ShopDetailForCleanModule) activity.module;
		tap(module.favoriteBtn);
		assertEquals(LoginUiActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent()
				.getClassName());
		logIn();
		tap(module.favoriteBtn);
		settle();
		assertEquals("已收藏", module.favoriteBtn.getText().toString());
		assertEquals("{\"user\":\"zhangsan\",\"kind\":\"goods\",\"itemId\":701}", favourites());
		tap(module.favoriteBtn);
		// As in ShopTest, only the delete reaches the server and the favourite ends cleared.
		tap(module.favoriteBtn); // while the delete runs: dropped, so no add follows
		settle();
		assertEquals("收藏", module.favoriteBtn.getText().toString());
		assertEquals("", favourites());
	}

	static void pick(View date, int year, int month, int day, View time, int hour, int minute) {
		tap(date);
		// Each picker is the latest alert dialog opened by tapping its field.
		DatePickerDialog d = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
		// DatePicker months are zero-based, so month 0 is January and month 5 is June.
		d.updateDate(year, month, day);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		tap(time);
		TimePickerDialog t = (TimePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
		t.updateTime(hour, minute);
		t.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	@Test
	public void laundryOrderPickupTimeAndPay() throws Exception {
		BillingStandIn billing = BillingStandIn.install();
		CleanOrderModule module = (CleanOrderModule) open(702, 103, 11).module;
		View pay = module.findViewById(R.id.clean_order_pay);
		ShadowAlertDialog.reset();
		// With an empty cart, pay opens no dialog.
		tap(pay); // empty cart
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		tap(open(701, 103, 10).module.findViewById(R.id.shop_details_add_cart));
		module = (CleanOrderModule) open(702, 103, 11).module;
		pay = module.findViewById(R.id.clean_order_pay);
		// The first two texts around the list are the line and the total, both ¥25.00 for one
		// item.
		assertEquals(Arrays.asList("净衣坊干洗 ×1  ¥25.00", "合计 ¥25.00"), texts((View) module.list.getParent()).subList(0, 2));
		tap(pay);
		assertEquals("请选择取件日期和时间", message());
		// 2001 lies in the past, so the next pay reports an expired pickup time.
		pick(module.getDate_context, 2001, 0, 1, module.getTime_context, 9, 5);
		tap(pay);
		assertEquals("取件时间已过，请重新选择", message());
		pick(module.getDate_context, 2099, 5, 1, module.getTime_context, 18, 30);
		tap(pay);
		// The chosen time is stored as "2099年6月1日18:30" before login is asked for.
		assertEquals("2099年6月1日18:30", CleanOrder.orderPickupTime);
		assertEquals(LoginUiActivity.class.getName(), shadowOf((UIViewAcitivity) module.context).getNextStartedActivity()
				.getComponent().getClassName());
		logIn();
		// Surrounding spaces are trimmed from the comment sent, and the field is cleared after
		// submit.
		module.commentContext.setText(" 放门口 ");
		tap(pay);
		settle();
		assertEquals("", module.commentContext.getText().toString());
		JSONObject order = server.data.getJSONArray("orders").getJSONObject(0);
		assertEquals("放门口", order.getString("comment"));
		assertEquals("2099年6月1日18:30", order.getJSONObject("options").getString("取件时间"));
		// The billing call receives the order number and amount, and the order stays unpaid.
		assertEquals(Arrays.asList("SO10001 25.00"), billing.orders);
		assertEquals("订单 SO10001 未支付", message());
	}
}
