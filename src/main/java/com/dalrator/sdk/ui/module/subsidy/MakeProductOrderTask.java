/*
 * Builds an order-submission payload from a list of Goods plus app-wide static state (saved car,
 * pickup time, subsidy install store, shipping contact, chosen coupon, order comment) and sends it
 * as a task. doInBackground assembles an OrderSubmitItem with the private builder, serialises it
 * into a Req_Make_product_Order, clears the chosen coupon and sends the request. onPostExecute
 * passes the response content and the cart total to the listener, or reports failure. A static
 * overload builds a similar item from caller-supplied addresses and works out item subtotals from
 * tiered pricing. A separate private method builds the order directly as a JSONObject.
 */
package com.dalrator.sdk.ui.module.subsidy;

import android.content.Context;

import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.broker.requestprocessor.Req_Make_product_Order;
import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.pay.Goods;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.ui.module.clean.CleanOrder;
import com.dalrator.sdk.ui.module.subsidy.order.SubsidyOrderClass;
import com.dalrator.sdk.ui.module.suyun.order.OrderSubmitItem;
import com.dalrator.sdk.ui.module.suyun.order.SuyunOrderCart;
import com.dalrator.sdk.ui.module.suyun.order.SuyunOrderProduct;
import com.dalrator.sdk.ui.module.suyun.order.SuyunSingleAddressInfo;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.userinfo.UserInfoCouponListModule;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MakeProductOrderTask extends BaseTask {

	public MakeProductOrderTask(Context context, List goods) {
		super(context);
		this.goods = goods;
	}

	/**
	 * Raw list whose elements are cast to Goods whenever a payload is built; it is set once, in
	 * the constructor.
	 */
	List goods;
	/**
	 * Kept as a field so onPostExecute can report the cart total that was actually sent; it is
	 * null until doInBackground has run.
	 */
	OrderSubmitItem orderSubmitItem;

	public interface ProductOrderListener {
		public void onSuccess(String string, double total);

		public void onFailed();
	}

	/**
	 * Optional; each callback is skipped when it is null.
	 */
	ProductOrderListener orderListener;

	public void setOrderListener(ProductOrderListener orderListener) {
		this.orderListener = orderListener;
	}

	@Override
	protected AyResponse doInBackground(String... params) {
		HttpPost httpPost = new HttpPost(
				DalratorConfSetting.CR_New_Goods_OrderNumber_Zhifubao);
		// The payload is built before the coupon is cleared below, so the chosen coupon still
		// applies to this order's cart and is then used up, and a later order starts without it.
		orderSubmitItem = getOrderSubmitItem(goods);
		Req_Make_product_Order orderRequest = new Req_Make_product_Order(
				orderSubmitItem.toJsonString());
		if (UserInfoCouponListModule.chooseCoupon != null) {
			UserInfoCouponListModule.chooseCoupon = null;
		}
		orderRequest.processHttpParams(httpPost, null);
		return MousekeTools.sendRequest(httpPost, context);
	}

	@Override
	protected void onPostExecute(AyResponse result) {
		super.onPostExecute(result);
		AyLog.d("新订单接口", result.getContent());
		// A result code of 0 counts as success and the raw response content goes to onSuccess; any
		// other code goes to onFailed.
		if (result.getResultCode() == 0) {
			if (null != orderListener) {
				orderListener.onSuccess(result.getContent(),
						orderSubmitItem.getCart().total);
			}
		} else {
			if (null != orderListener) {
				orderListener.onFailed();
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	private OrderSubmitItem getOrderSubmitItem(List goods) {
		OrderSubmitItem o = new OrderSubmitItem();
		/**
		 * options
		 */
		JSONObject options = new JSONObject();
		String userCar = "暂未选择";
		// With no saved cars, userCar keeps its placeholder text. Otherwise the selected car
		// becomes brand-car, or brand-car-pailiang-year when pailiang is non-empty; for example
		// brand A, car B, pailiang 1.6 and year 2010 give "A-B-1.6-2010".
		List localCarsList = SaveLocalCarInfo.getLocalCarsList(context);
		if (localCarsList.size() > 0) {
			StringBuffer sb = new StringBuffer();
			SaveLocalCarInfo s = SaveLocalCarInfo.getSelectCars(localCarsList);
			String brandName = s.mainName;
			String carName = s.childName;
			String paiLiang = s.pailiang;
			String produceYear = s.productionYear;
			sb.append(brandName + "-");
			if (paiLiang == null || "".equals(paiLiang)) {
				sb.append(carName);
			} else {
				sb.append(carName + "-");
				sb.append(paiLiang + "-");
				sb.append(produceYear);
			}
			userCar = sb.toString();
		}
		try {
			// The user's car model goes into options only for the Yangche app, and a laundry
			// order's pickup time once; other orders send an empty options object.
			if (CurrentApp.currentAppIsYangche()) {
				options.put("用户车型", userCar);
			}
			if (!"".equals(CleanOrder.orderPickupTime)) {
				options.put("取件时间", CleanOrder.orderPickupTime);
				CleanOrder.orderPickupTime = "";
			}
			o.setOptions(options);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		/**
		 * addresses
		 */
		List addresses = new ArrayList();
		// Without a current subsidy order class, no address is added and no booth is selected.
		// Without an install store, the ShoppingPeople post address is sent with placeType 50;
		// with one, the store id becomes the selected booth, and when posting is needed the
		// store's address, name and phone are sent with placeType 30.
		if (SubsidyOrderClass.currentSubsidyOrderClass != null) {
			if (!SubsidyOrderClass.currentSubsidyOrderClass.isHasInstall()) {
				if (ShoppingPeople.needPost()) {
					SuyunSingleAddressInfo info = new SuyunSingleAddressInfo();
					info.street = ShoppingPeople.postShopAddress;
					info.lastname = ShoppingPeople.receiveName;
					info.phone = ShoppingPeople.receivePhone;
					info.placeType = 50;
					addresses.add(info);
				}
			} else {
				// The store id is parsed as an integer here, so a non-numeric id throws
				// NumberFormatException and stops the build.
				o.setSelectedBooth(Integer
						.parseInt(SubsidyOrderClass.currentSubsidyOrderClass
								.getInstallStore().id));
				if (ShoppingPeople.needPost()) {
					SuyunSingleAddressInfo info = new SuyunSingleAddressInfo();
					info.street = SubsidyOrderClass.currentSubsidyOrderClass
							.getInstallStore().storeAddress;
					info.lastname = SubsidyOrderClass.currentSubsidyOrderClass
							.getInstallStore().storeName;
					info.phone = SubsidyOrderClass.currentSubsidyOrderClass
							.getInstallStore().storePhone;
					info.placeType = 30;
					info.relatedBoothId = SubsidyOrderClass.currentSubsidyOrderClass
							.getInstallStore().id;
					addresses.add(info);
				}
			}
		}
		o.setAddresses(addresses);
		/**
		 * cart
		 */
		SuyunOrderCart cart = new SuyunOrderCart();
		List items = new ArrayList();
		int len = goods.size();
		for (int i = 0; i < len; i++) {
			SuyunOrderProduct product = new SuyunOrderProduct();
			Goods thisGood = ((Goods) goods.get(i));
			product.groupPricingId = thisGood.getGroupPricingId();
			product.pid = thisGood.getPid();
			product.price = thisGood.getGoodsPrice();
			product.quantity = thisGood.getGoodsNum();
			// The goods shipping fee is held as a string and parsed here; a null or non-numeric
			// value throws.
			product.shippingFee = Double.parseDouble(thisGood
					.getGoodsShippingFee());
			product.subTotal = thisGood.getSubTotal();

			product.type = thisGood.type;
			product.valueSetId = thisGood.getValueSetId();
			product.relatedBoothId = thisGood.getRelatedBoothId();
			items.add(product);
		}
		// Cart amounts come from ShoppingPeople rather than the per-item values above: total is
		// the shops price plus postage, and a chosen coupon's value is taken off both subTotal and
		// total. For example, shops price 100, postage 10 and a coupon worth 20 give a total of
		// 90.
		cart.subTotal = ShoppingPeople.shoppingPeople
				.getShopsTotalPrice(goods);
		cart.total = ShoppingPeople.shoppingPeople.getPriceForShops(goods)
				+ ShoppingPeople.shoppingPeople.getPriceForPostage(goods);
		if (UserInfoCouponListModule.chooseCoupon != null) {
			List coupons = new ArrayList();
			coupons.add(UserInfoCouponListModule.chooseCoupon);
			cart.coupons = coupons;
			cart.subTotal = cart.subTotal
					- UserInfoCouponListModule.chooseCoupon.value;
			cart.total = cart.total - UserInfoCouponListModule.chooseCoupon.value;
		}
		cart.items = items;
		cart.shippingFee = ShoppingPeople.shoppingPeople
				.getPriceForPostage(goods);
		o.setCart(cart);
		o.setComment(ShoppingPeople.order_comment);
		o.setPaymentMode(1);
		return o;
	}

	/**
	 * Unlike the private builder, this adds no options, booth or coupon. It attaches the caller's
	 * addresses only when ShoppingPeople.needPost(goods) holds, and it numbers each pathStep from
	 * "1" in list order, so the passed address objects are changed in place. Cart subTotal and
	 * total are summed from the per-item values computed below, while cart shippingFee still comes
	 * from ShoppingPeople.
	 */
	public static OrderSubmitItem getOrderSubmitItem(List goods,
			List addresses) {
		OrderSubmitItem o = new OrderSubmitItem();
		/**
		 * addresses
		 */
		if (ShoppingPeople.needPost(goods)) {
			int size = addresses.size();
			for (int i = 0; i < size; i++) {
				SuyunSingleAddressInfo address = (SuyunSingleAddressInfo) addresses
						.get(i);
				address.pathStep = (i + 1) + "";
			}
			o.setAddresses(addresses);

		}
		/**
		 * cart
		 */
		SuyunOrderCart cart = new SuyunOrderCart();
		List items = new ArrayList();
		int len = goods.size();
		double orderSubTotal = 0;
		double orderTotal = 0;
		for (int i = 0; i < len; i++) {
			SuyunOrderProduct product = new SuyunOrderProduct();
			Goods thisGood = ((Goods) goods.get(i));
			product.groupPricingId = thisGood.getGroupPricingId();
			product.pid = thisGood.getPid();
			product.price = thisGood.getGoodsPrice();
			product.quantity = thisGood.getGoodsNum();
			product.shippingFee = Double.parseDouble(thisGood
					.getGoodsShippingFee());

			double baseMoney = thisGood.getBaseMoney();
			int baseCount = thisGood.getBaseCount();
			double moreMoney = thisGood.getMoreMoney();
			int goodsNum = thisGood.getGoodsNum();

			// base price covers up to baseCount items, each extra item adds moreMoney
			if (baseCount == 0) {
				product.subTotal = ShoppingPeople.shoppingPeople
						.getPriceFromGoods(thisGood);
			} else {
				if (goodsNum <= baseCount) {
					product.subTotal = baseMoney;
				} else {
					product.subTotal = baseMoney + moreMoney
							* (goodsNum - baseCount);
				}
			}

			orderSubTotal += product.subTotal;
			// Each item adds its subtotal and its shipping fee. For example, subtotals 10 and 20
			// with fees 5 and 8 give a total of 30 + 13 = 43.
			orderTotal += product.subTotal + product.shippingFee;
			AyLog.d("计算价格", "orderSubTotal => " + orderSubTotal);
			AyLog.d("计算价格", "orderTotal => " + orderTotal);

			product.type = thisGood.type;
			product.valueSetId = thisGood.getValueSetId();
			items.add(product);
		}
		cart.items = items;
		cart.shippingFee = ShoppingPeople.shoppingPeople
				.getPriceForPostage(goods);
		cart.subTotal = orderSubTotal;
		cart.total = orderTotal;
		o.setCart(cart);
		o.setComment(ShoppingPeople.order_comment);
		o.setPaymentMode(1);
		return o;
	}

	/**
	 * Builds the order as JSON directly, with every invoice and shipping address field blank and a
	 * fixed comment text. At least one goods item is needed, since the cart currency is read from
	 * the first one, and currentSubsidyOrderClass is read to add selectedBooth when it has an
	 * install store.
	 */
	private JSONObject makeNewProductOrderJson(List goods) {
		JSONObject order = new JSONObject();
		try {
			order.put("paymentMode", 1);
			order.put("comment", "Some comment here");

			JSONObject invoiceAddress = new JSONObject();
			invoiceAddress.put("firstname", "");
			invoiceAddress.put("lastname", "");
			invoiceAddress.put("organization", "");
			invoiceAddress.put("street", "");
			invoiceAddress.put("street2", "");
			invoiceAddress.put("city", "");
			invoiceAddress.put("region", "");
			invoiceAddress.put("zipcode", "");
			invoiceAddress.put("country", "");
			invoiceAddress.put("phone", "");

			JSONObject shippingAddress = new JSONObject();
			shippingAddress.put("firstname", "");
			shippingAddress.put("lastname", "");
			shippingAddress.put("organization", "");
			shippingAddress.put("street", "");
			shippingAddress.put("street2", "");
			shippingAddress.put("city", "");
			shippingAddress.put("region", "");
			shippingAddress.put("zipcode", "");
			shippingAddress.put("country", "");
			shippingAddress.put("phone", "");

			JSONObject cart = new JSONObject();
			JSONArray items = new JSONArray();
			int len = goods.size();
			for (int i = 0; i < len; i++) {
				Goods thisGood = ((Goods) goods.get(i));
				JSONObject good = new JSONObject();
				good.put("quantity", thisGood.getGoodsNum());
				good.put("type", thisGood.type);
				good.put("pid", thisGood.getPid());
				// A valueSetId of -1 is left out of the item rather than sent.
				if (thisGood.getValueSetId() != -1)
					good.put("valueSetId", thisGood.getValueSetId());

				good.put("price", thisGood.getGoodsPrice());
				good.put("currency", thisGood.getCurrency());
				good.put("groupPricingId", thisGood.getGroupPricingId());

				good.put("subTotal", thisGood.getSubTotal());
				good.put("shippingFee", thisGood.getGoodsShippingFee());
				items.put(good);
			}
			cart.put("items", items);
			cart.put("subTotal",
					ShoppingPeople.shoppingPeople.getShopsTotalPrice(goods));
			cart.put("currency", ((Goods) goods.get(0)).getCurrency());
			cart.put("shippingFee",
					ShoppingPeople.shoppingPeople.getPriceForPostage(goods));
			// Both prices are unboxed with doubleValue before being added, so total is shops price
			// plus postage with no coupon applied.
			cart.put(
					"total",
					ShoppingPeople.shoppingPeople.getPriceForShops(goods)
							.doubleValue()
							+ ShoppingPeople.shoppingPeople.getPriceForPostage(
									goods).doubleValue());
			order.put("invoiceAddress", invoiceAddress);
			order.put("shippingAddress", shippingAddress);
			order.put("cart", cart);
			if (SubsidyOrderClass.currentSubsidyOrderClass.isHasInstall())
				order.put("selectedBooth",
						SubsidyOrderClass.currentSubsidyOrderClass.getInstallStore().id);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return order;
	}

}
