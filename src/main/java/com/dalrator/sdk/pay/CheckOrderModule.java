/*
 * Builds the checkout screen from the check_order layout, then refills its list from the shared
 * cart in ShoppingPeople each time the screen resumes. Each row's counter writes its count back
 * into the Goods line and the cart, and the footer shows the goods total plus postage.
 * cash_on_delivery follows the payment radio group, and saveInvoice copies the invoice title to
 * ShoppingPeople.
 */
package com.dalrator.sdk.pay;

import static com.dalrator.sdk.engine.ResourceLookup.getResourceId;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.CustomProgressDialog;

import java.util.List;

/** The checkout: the cart's goods with their counts and totals, the invoice, a comment and the way to pay. */
public class CheckOrderModule extends SpotliveModule {
	EditText commentContext;
	boolean cash_on_delivery = false;
	CustomProgressDialog dialog;
	LinearLayout list;
	TextView total;
	CheckBox invoice;
	EditText invoiceTitle;

	public CheckOrderModule(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		View view = LayoutInflater.from(context).inflate(getResourceId("R.layout.check_order"), null);
		currentLayout.addView(view, params);
		allViewsInLayout.add(view);
		if (item != null)
			setTitle(item.getTitle());
		list = (LinearLayout) view.findViewById(getResourceId("R.id.check_order_list"));
		total = (TextView) view.findViewById(getResourceId("R.id.check_order_total"));
		invoice = (CheckBox) view.findViewById(getResourceId("R.id.check_order_invoice"));
		invoiceTitle = (EditText) view.findViewById(getResourceId("R.id.check_order_invoice_title"));
		commentContext = (EditText) view.findViewById(getResourceId("R.id.check_order_comment"));
		final int cod = getResourceId("R.id.check_order_cod");
		((RadioGroup) view.findViewById(cod).getParent()).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any other choice in the group clears the flag, so it is true only while the cod
				// button is checked.
				cash_on_delivery = checkedId == cod;
			}
		});
		view.findViewById(getResourceId("R.id.check_order_submit")).setOnClickListener(
				new CheckOrderClickListener(this));
	}

	/** The cart may have changed while another screen was shown. */
	@Override
	public void spotliveOnResume() {
		updateList();
	}

	/** A row for each line of the cart; a count of 0 takes the line out of the cart, a count again puts it back. */
	@Override
	public void updateList() {
		// Rows are rebuilt from scratch on every call, so no view from an earlier cart survives.
		list.removeAllViews();
		final List cart = ShoppingPeople.shoppingPeople.getBuyShops();
		for (int i = 0; i < cart.size(); i++) {
			final Goods goods = (Goods) cart.get(i);
			View row = LayoutInflater.from(context).inflate(getResourceId("R.layout.check_order_item"), list, false);
			((TextView) row.findViewById(getResourceId("R.id.check_order_item_title"))).setText(goods.getTitle()
					+ " ¥" + ShoppingPeople.money(goods.getGoodsPrice()));
			final TextView rowTotal = (TextView) row.findViewById(getResourceId("R.id.check_order_item_total"));
			final ControlNumberButton count = (ControlNumberButton) row.findViewById(getResourceId("R.id.check_order_item_count"));
			// The counter is capped at the line's stock and starts from the line's current count
			// in the cart.
			count.setMaxNumber(goods.getStock());
			count.setCount(goods.getGoodsNum());
			ShopNumPriceInterface price = new ShopNumPriceInterface() {
				@Override
				public void setItemTotalPrice() {
					// This is the same list that ShoppingPeople holds, so removing or re-adding a
					// line here changes the cart that every other screen sees.
					goods.setGoodsNum(count.getCount());
					if (goods.getGoodsNum() == 0)
						cart.remove(goods);
					else if (!cart.contains(goods))
						cart.add(goods);
					rowTotal.setText("¥" + ShoppingPeople.money(goods.getSubTotal()));
				}

				@Override
				public void setAllTotalPrice() {
					showTotal();
				}
			};
			count.setPriceListener(price);
			// Called once at build time so the row total shows before any counter change: a count
			// of 3 at 12.50 shows 37.50.
			price.setItemTotalPrice();
			list.addView(row);
		}
		showTotal();
	}

	void showTotal() {
		List cart = ShoppingPeople.shoppingPeople.getBuyShops();
		double postage = ShoppingPeople.shoppingPeople.getPriceForPostage(cart).doubleValue();
		// Each line's shippingFee must parse as a number; with line totals of 25.00 and 5.50 and
		// fees of 3 and 0, this shows 33.50 with postage 3.00.
		total.setText("合计 ¥" + ShoppingPeople.money(ShoppingPeople.shoppingPeople.getShopsTotalPrice(cart) + postage)
				+ "（运费 ¥" + ShoppingPeople.money(postage) + "）");
	}

	/** Keeps the invoice for the order; when checking, an invoice without a title stops it. */
	boolean saveInvoice(boolean check) {
		String title = invoiceTitle.getText().toString().trim();
		// With check false, no dialog appears and an empty title is stored as it is.
		if (check && invoice.isChecked() && title.equals("")) {
			new AyDialog(context).show("温馨提示", "请填写发票抬头");
			return false;
		}
		// An unchecked box stores an empty title, whatever text the field holds.
		ShoppingPeople.invoiceTitle = invoice.isChecked() ? title : "";
		return true;
	}
}
