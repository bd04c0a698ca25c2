/*
 * Robolectric tests of the shop flows against AppTest's test server. They cover goods detail
 * favourites and rating, login, quantity limits in the checkout, cash-on-delivery and online
 * orders, and order totals over several addresses. Pages are opened by item id, parent id and type
 * through AppTest's open. Results are read back from lists in server.data, from toasts or
 * messages, and from module fields. The cart and page size are static, so @Before resets them
 * before the app starts.
 */
package com.dalrator.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrator.AppTest;
import com.dalrator.apps.mingdeshuweike.R;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.subsidy.MakeProductOrderTask;
import com.dalrator.sdk.ui.module.suyun.order.OrderSubmitItem;
import com.dalrator.sdk.ui.module.suyun.order.SuyunOrderProduct;
import com.dalrator.sdk.ui.module.suyun.order.SuyunSingleAddressInfo;
import com.dalrator.sdk.ui.module.userinfo.UserInfoCouponListModule;
import com.dalrator.sdk.ui.stage.LoginUiActivity;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.stubs.BillingStandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShopTest extends AppTest {

	@Before
	public void emptyCart() {
		// ShoppingPeople.shoppingPeople is a static singleton, so goods left by an earlier test
		// are cleared first.
		ShoppingPeople.shoppingPeople.clearShoppingCat();
		// The shop's items stand after the shop tab's first page of cells.
		DalratorConfSetting.pageSize = 30;
		start();
	}

	/** Rates through the dialog the module opens. */
	static void rate(ShopDetailsModule module, int score) {
		// The tap opens the dialog, the score is set on the module's ratingBar, and the positive
		// button submits it.
		tap(module.view.findViewById(R.id.shop_details_evaluate));
		module.ratingBar.setRating(score);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	JSONArray list(String name) throws Exception {
		// A list the server never created reads as empty, so absence checks need no has() guard.
		return server.data.has(name) ? server.data.getJSONArray(name) : new JSONArray();
	}

	/** Whether the server holds that goods as a favourite of the user. */
	boolean favourite(long itemId) throws Exception {
		// Matching is on the serialized text, so it only holds while the server writes user, kind
		// and itemId in that order.
		return list("favorites").toString().contains("{\"user\":\"zhangsan\",\"kind\":\"goods\",\"itemId\":" + itemId + "}");
	}

	@Test
	public void goodsDetailFavouriteAndRating() throws Exception {
		UIViewAcitivity activity = open(601, 104, 100101);
		ShopDetailsModule module = (ShopDetailsModule) activity.module;
		assertTrue(texts(module).containsAll(Arrays.asList("明德笔记本", "¥29.80", "¥39.00", " 小计 ¥29.80")));
		// While logged out, the favourite button starts LoginUiActivity instead of calling the
		// server.
		tap(module.favoriteBtn);
		assertEquals(LoginUiActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent()
				.getClassName());
		logIn();
		tap(module.favoriteBtn);
		settle();
		assertEquals("已收藏", module.favoriteBtn.getText().toString());
		assertTrue(favourite(601));
		tap(module.favoriteBtn);
		tap(module.favoriteBtn); // while the delete runs: dropped, so no add follows
		settle();
		assertEquals("收藏", module.favoriteBtn.getText().toString());
		assertFalse(favourite(601));
		rate(module, 4);
		// The server records the item, the user and the score given in rate.
		assertEquals("{\"itemId\":601,\"user\":\"zhangsan\",\"score\":4}", list("ratings").get(0).toString());
		// One rating of 4 gives an average of 4.00 from 1 person.
		assertEquals("评分 4.00（1人）", module.rating.getText().toString());
	}

	@Test
	public void simpleGoodsFavouriteAndRating() throws Exception {
		logIn();
		ShopDetailsModule module = (ShopDetailsModule) open(602, 104, 8).module;
		// Simple goods (type 8) hide the add-to-cart button.
		assertEquals(View.GONE, module.view.findViewById(R.id.shop_details_add_cart).getVisibility());
		tap(module.favoriteBtn);
		settle();
		assertTrue(favourite(602));
		rate(module, 5);
		assertEquals(5, list("ratings").getJSONObject(0).getInt("score"));
		// reset clears the dialog from item 602, so the null check below sees only what item 699
		// opened, which is no rating dialog.
		ShadowAlertDialog.reset();
		tap(((ShopDetailsModule) open(699, 104, 8).module).view.findViewById(R.id.shop_details_evaluate));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void login() throws Exception {
		LoginUiActivity login = Robolectric.buildActivity(LoginUiActivity.class).setup().get();
		EditText name = (EditText) login.findViewById(R.id.login_name);
		EditText password = (EditText) login.findViewById(R.id.login_password);
		name.setText("zhangsan");
		login.findViewById(R.id.login_btn).performClick();
		// With the password empty the button only toasts. Then a wrong password is refused and the
		// right one finishes the activity.
		assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());
		password.setText("654321");
		login.findViewById(R.id.login_btn).performClick();
		settle();
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(DalratorLoginAdapter.hasLogin());
		password.setText("123456");
		login.findViewById(R.id.login_btn).performClick();
		settle();
		assertTrue(login.isFinishing());
		JSONObject user = new JSONObject(DalratorLoginAdapter.getUserInfoStr());
		assertEquals("张三", user.getString("displayName"));
		// The stored user info keeps the display name but drops the password.
		assertFalse(user.has("password"));
	}

	/** The goods put in the cart from its detail, and the checkout then shown. */
	static CheckOrderModule checkout() {
		// Adds item 601 to the cart once, then opens the checkout as item 603, type 9.
		ShopDetailsModule details = (ShopDetailsModule) open(601, 104, 100101).module;
		tap(details.view.findViewById(R.id.shop_details_add_cart));
		return (CheckOrderModule) open(603, 104, 9).module;
	}

	/** Native graphics, so that the count box's background pads it as on a device. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void quantity() {
		ShopDetailsModule details = (ShopDetailsModule) open(601, 104, 100101).module;
		ViewGroup detailsCount = (ViewGroup) details.view.findViewById(R.id.shop_details_count);
		// Child 2 of the count group raises the count and child 0 lowers it, here setting the
		// detail count to 2.
		tap(detailsCount.getChildAt(2));
		tap(details.view.findViewById(R.id.shop_details_add_cart));
		tap(details.view.findViewById(R.id.shop_details_add_cart));
		CheckOrderModule module = (CheckOrderModule) open(603, 104, 9).module;
		ViewGroup count = (ViewGroup) module.list.findViewById(R.id.check_order_item_count);
		TextView row = (TextView) module.list.findViewById(R.id.check_order_item_total);
		TextView box = (TextView) count.getChildAt(1);
		// The box leaves room for a digit of its text size.
		assertTrue(box.getHeight() - box.getTotalPaddingTop() - box.getTotalPaddingBottom() >= box.getTextSize());
		assertTrue(box.getWidth() - box.getTotalPaddingLeft() - box.getTotalPaddingRight() >= box.getTextSize());
		// Twice 2 of a stock of 3 make a line of 3.
		assertEquals("3", box.getText().toString());
		// One step down and one up bring the line back to the stock of 3. At stock, the plus
		// control is disabled.
		tap(count.getChildAt(0));
		tap(count.getChildAt(2));
		assertEquals("3", box.getText().toString());
		assertFalse(count.getChildAt(2).isEnabled());
		// The line is 3 × ¥29.80 = ¥89.40. The total adds ¥5.00 shipping: ¥94.40.
		assertEquals("¥89.40", row.getText().toString());
		assertEquals("合计 ¥94.40（运费 ¥5.00）", module.total.getText().toString());
		// Three steps down from 3 empty the line. Its controls turn invisible, total and shipping
		// fall to zero, and the cart holds no shops.
		for (int i = 0; i < 3; i++)
			tap(count.getChildAt(0));
		assertEquals(View.INVISIBLE, count.getChildAt(0).getVisibility());
		assertEquals(View.INVISIBLE, count.getChildAt(1).getVisibility());
		assertEquals("合计 ¥0.00（运费 ¥0.00）", module.total.getText().toString());
		assertEquals(0, ShoppingPeople.shoppingPeople.getBuyShops().size());
	}

	@Test
	public void checkoutCashOnDeliveryAndOnline() throws Exception {
		CheckOrderModule module = checkout();
		View submit = module.findViewById(R.id.check_order_submit);
		tap(submit);
		assertEquals(LoginUiActivity.class.getName(), shadowOf((UIViewAcitivity) module.context)
				.getNextStartedActivity().getComponent().getClassName());
		logIn();
		// Under the Yangche app with one stored local car, the order carries that car in its
		// options, joined with "-".
		DalratorConfSetting.currentApp = "Yangche";
		context().getSharedPreferences("next_ui", 0).edit().putString("local_cars",
				"[{\"mainName\":\"大众\",\"childName\":\"朗逸\",\"pailiang\":\"1.6L\",\"productionYear\":\"2015\"}]").commit();
		module.invoice.setChecked(true);
		tap(submit);
		// A checked invoice with no title stops the submit with this message.
		assertEquals("请填写发票抬头", message());
		module.invoiceTitle.setText("明德公司");
		module.findViewById(R.id.check_order_cod).performClick();
		module.commentContext.setText("放门口");
		tap(submit);
		settle();
		JSONObject order = list("orders").getJSONObject(0);
		// The comment is prefixed with the chosen payment mode.
		assertEquals("货到付款 - 放门口", order.getString("comment"));
		assertEquals("明德公司", order.getString("invoice"));
		assertEquals("大众-朗逸-1.6L-2015", order.getJSONObject("options").getString("用户车型"));
		assertEquals("学院路1号", order.getJSONArray("addresses").getJSONObject(0).getString("street"));
		assertTrue(message().startsWith("订单号 SO10001"));
		// After a successful order the checkout list is emptied.
		assertEquals(0, module.list.getChildCount());

		BillingStandIn billing = BillingStandIn.install();
		ShoppingPeople.shoppingPeople.addGoods(new Goods(MousekeTools.getItem(601L)));
		UserInfoCouponListModule.chooseCoupon = new UserInfoCouponListModule.Coupon();
		// A coupon of 10 against 601's ¥29.80 plus ¥5.00 shipping gives 29.80 + 5.00 − 10 = 24.80,
		// the amount the next assertion expects.
		UserInfoCouponListModule.chooseCoupon.value = 10;
		module.findViewById(R.id.check_order_online).performClick();
		tap(submit);
		settle();
		assertEquals(Arrays.asList("SO10002 24.80"), billing.orders);
		assertEquals("订单 SO10002 未支付", message());
		assertFalse(list("orders").getJSONObject(1).getBoolean("paid"));
		// The chosen coupon is cleared once the order is placed.
		assertNull(UserInfoCouponListModule.chooseCoupon);
	}

	@Test
	public void orderOfGivenAddresses() throws Exception {
		// The item's options give 20 for the first 2 units and 5 for each unit beyond, plus a
		// shipping fee of "6".
		Item item = new Item(new JSONObject("{\"itemId\":9,\"option6\":\"8\",\"options\":"
				+ "\"{\\\"baseMoney\\\":20,\\\"baseCount\\\":2,\\\"moreMoney\\\":5,\\\"shippingFee\\\":\\\"6\\\"}\"}"));
		Goods goods = new Goods(item), second = new Goods(item);
		// Four units cost 20 + (4 − 2) × 5 = 30, the subTotal checked below.
		goods.setGoodsNum(4);
		List addresses = new ArrayList(Arrays.asList(new SuyunSingleAddressInfo(), new SuyunSingleAddressInfo()));
		OrderSubmitItem order = MakeProductOrderTask.getOrderSubmitItem(Arrays.asList(goods, second), addresses);
		// The second address of the order gets pathStep "2".
		assertEquals("2", ((SuyunSingleAddressInfo) addresses.get(1)).pathStep);
		assertEquals(30, ((SuyunOrderProduct) order.getCart().items.get(0)).subTotal, 0);
		// 30 and 20, each with its fee of 6.
		assertEquals(62, order.getCart().total, 0);
	}
}
