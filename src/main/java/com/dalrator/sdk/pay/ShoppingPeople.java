package com.dalrator.sdk.pay;

import android.content.Context;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.ui.module.subsidy.MakeProductOrderTask;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.CustomProgressDialog;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The shopper: the cart, the order's comment, invoice and receiver, and the way an order is placed and paid. */
public class ShoppingPeople {
	/**
	 * The one shared cart. The static strings hold the receiver, comment and invoice of the order
	 * being built.
	 */
	public static ShoppingPeople shoppingPeople = new ShoppingPeople();
	public static String order_comment = "";
	public static String order_comment_choose_school = "";
	public static String invoiceTitle = "";
	public static String postShopAddress = "";
	public static String receiveName = "";
	public static String receivePhone = "";
	/**
	 * Holds Goods. getBuyShops hands out this list itself, not a copy.
	 */
	private List buyShops = new ArrayList();

	public List getBuyShops() {
		return buyShops;
	}

	public void clearShoppingCat() {
		buyShops.clear();
	}

	/** Puts goods in the cart; goods already there get the count added, up to the stock. */
	public void addGoods(Goods goods) {
		// Lines merge by pid, and only the first match counts. With 2 in the cart, adding 3 at a
		// stock of 4 leaves 4. On a merge, the goods passed in is dropped.
		for (int i = 0; i < buyShops.size(); i++) {
			Goods g = (Goods) buyShops.get(i);
			if (g.getPid() == goods.getPid()) {
				g.setGoodsNum(Math.min(g.getGoodsNum() + goods.getGoodsNum(), g.getStock()));
				return;
			}
		}
		buyShops.add(goods);
	}

	public static boolean needPost() {
		return needPost(shoppingPeople.buyShops);
	}

	/**
	 * True as soon as one line needs posting; an empty list gives false.
	 */
	public static boolean needPost(List goods) {
		for (int i = 0; i < goods.size(); i++) {
			if (((Goods) goods.get(i)).isNeedPost())
				return true;
		}
		return false;
	}

	public double getPriceFromGoods(Goods goods) {
		return goods.getSubTotal();
	}

	public double getShopsTotalPrice(List goods) {
		double total = 0;
		for (int i = 0; i < goods.size(); i++) {
			total += getPriceFromGoods((Goods) goods.get(i));
		}
		return total;
	}

	public Double getPriceForShops(List goods) {
		return Double.valueOf(getShopsTotalPrice(goods));
	}

	/** Each line's shipping fee. */
	public Double getPriceForPostage(List goods) {
		double postage = 0;
		for (int i = 0; i < goods.size(); i++) {
			postage += Double.parseDouble(((Goods) goods.get(i)).getGoodsShippingFee());
		}
		return Double.valueOf(postage);
	}

	/** Places the cart as an order to be paid on delivery; the callback gets its number. */
	public void getOrderNumber(Context context, CheckOrderNumberCallback callback) {
		order(context, callback);
	}

	/** Places the cart as an order, hands it to the payment provider and tells its answer. */
	public void payForGoods(final Context context, final CustomProgressDialog dialog) {
		// The dialog is dismissed in both outcomes.
		dialog.show();
		order(context, new MakeProductOrderTask.ProductOrderListener() {
			@Override
			public void onSuccess(String content, double total) {
				dialog.dismiss();
				String number = orderNumber(content);
				if (PayProvider.current.pay(context, number, total)) {
					clearShoppingCat();
					// Only an activity context has a module to redraw; otherwise the cart is
					// emptied without a redraw.
					if (context instanceof UIViewAcitivity)
						((UIViewAcitivity) context).module.updateList();
					new AyDialog(context).show("支付成功", "订单 " + number);
				} else {
					new AyDialog(context).show("温馨提示", "订单 " + number + " 未支付");
				}
			}

			@Override
			public void onFailed() {
				dialog.dismiss();
				new AyDialog(context).show("温馨提示", "下单失败");
			}
		});
	}

	/** The goods go to the logged-in user's address. */
	private void order(Context context, MakeProductOrderTask.ProductOrderListener listener) {
		try {
			JSONObject user = new JSONObject(DalratorLoginAdapter.getUserInfoStr());
			receiveName = user.optString("displayName");
			receivePhone = user.optString("phone");
			postShopAddress = user.optString("address");
		} catch (Exception e) {
		}
		MakeProductOrderTask task = new MakeProductOrderTask(context, buyShops);
		task.setOrderListener(listener);
		task.execute();
	}

	/**
	 * "" when content isn't JSON or has no orderNumber.
	 */
	static String orderNumber(String content) {
		try {
			return new JSONObject(content).optString("orderNumber");
		} catch (Exception e) {
			return "";
		}
	}

	public static String money(double value) {
		// Rounds half up to two places: 4.333 gives "4.33", 12.5 gives "12.50". The default locale
		// picks the decimal mark, so some locales show "12,50".
		return String.format("%.2f", value);
	}
}
