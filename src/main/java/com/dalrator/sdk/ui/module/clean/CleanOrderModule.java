/*
 * The laundry order screen. setAndStart inflates the clean_order layout, wires date and time
 * pickers that write into one Calendar, and gives the pay button to PayOnClickListener.
 * updateList, which also runs on resume, rebuilds the cart rows and the total from the shared
 * ShoppingPeople cart. checkSetTime and chooseTimeIsRight check that a pickup has been chosen and
 * lies in the future. Each shows a dialog and returns false when its check fails.
 */
package com.dalrator.sdk.ui.module.clean;

import static com.dalrator.sdk.engine.ResourceLookup.getResourceId;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.pay.Goods;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.CustomProgressDialog;

import java.util.Calendar;
import java.util.List;

/** The laundry order: the cart, the pickup date and time the user picks, a comment and the pay button. */
public class CleanOrderModule extends SpotliveModule {
	TextView getDate_context;
	TextView getTime_context;
	EditText commentContext;
	CustomProgressDialog dialog;
	LinearLayout list;
	TextView total;
	/**
	 * Starts at the moment of creation. The pickers set the date and the time separately, so
	 * seconds and milliseconds stay as they were at creation.
	 */
	Calendar pickup = Calendar.getInstance();
	/**
	 * Both flags must be true for checkSetTime, even though pickup always holds a full date.
	 */
	boolean dateSet = false;
	boolean timeSet = false;

	public CleanOrderModule(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		View view = LayoutInflater.from(context).inflate(getResourceId("R.layout.clean_order"), null);
		currentLayout.addView(view, params);
		allViewsInLayout.add(view);
		if (item != null)
			setTitle(item.getTitle());
		list = (LinearLayout) view.findViewById(getResourceId("R.id.clean_order_list"));
		total = (TextView) view.findViewById(getResourceId("R.id.clean_order_total"));
		commentContext = (EditText) view.findViewById(getResourceId("R.id.clean_order_comment"));
		getDate_context = (TextView) view.findViewById(getResourceId("R.id.clean_order_date"));
		getTime_context = (TextView) view.findViewById(getResourceId("R.id.clean_order_time"));
		getDate_context.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker picker, int year, int month, int day) {
						// month is zero-based, as Calendar expects, so it is stored unchanged and
						// shown plus one. Picking March gives month 2 and the text 3月.
						pickup.set(year, month, day);
						dateSet = true;
						getDate_context.setText(year + "年" + (month + 1) + "月" + day + "日");
					}
				}, pickup.get(Calendar.YEAR), pickup.get(Calendar.MONTH), pickup.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		getTime_context.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker picker, int hour, int minute) {
						pickup.set(Calendar.HOUR_OF_DAY, hour);
						pickup.set(Calendar.MINUTE, minute);
						timeSet = true;
						// Pads to two digits; for example, hour 9 and minute 5 show 09:05.
						getTime_context.setText(String.format("%02d:%02d", hour, minute));
					}
				}, pickup.get(Calendar.HOUR_OF_DAY), pickup.get(Calendar.MINUTE), true).show();
			}
		});
		view.findViewById(getResourceId("R.id.clean_order_pay")).setOnClickListener(
				new PayOnClickListener(this));
	}

	/** The cart may have changed while another screen was shown. */
	@Override
	public void spotliveOnResume() {
		updateList();
	}

	@Override
	public void updateList() {
		// The rows are rebuilt from scratch, so counts changed elsewhere show up without duplicate
		// rows.
		list.removeAllViews();
		List cart = ShoppingPeople.shoppingPeople.getBuyShops();
		for (int i = 0; i < cart.size(); i++) {
			Goods goods = (Goods) cart.get(i);
			TextView row = new TextView(context);
			row.setText(goods.getTitle() + " ×" + goods.getGoodsNum() + "  ¥" + ShoppingPeople.money(goods.getSubTotal()));
			list.addView(row);
		}
		// The total adds the postage from getPriceForPostage to the goods total, and both are
		// computed from the same cart list.
		total.setText("合计 ¥" + ShoppingPeople.money(ShoppingPeople.shoppingPeople.getShopsTotalPrice(cart)
				+ ShoppingPeople.shoppingPeople.getPriceForPostage(cart).doubleValue()));
	}

	boolean checkSetTime() {
		if (dateSet && timeSet)
			return true;
		// The dialog asks the user to choose a pickup date and time.
		new AyDialog(context).show("温馨提示", "请选择取件日期和时间");
		return false;
	}

	/** The pickup must be later than now. */
	boolean chooseTimeIsRight() {
		// after compares to the current moment to the millisecond, so a pickup equal to now fails.
		if (pickup.after(Calendar.getInstance()))
			return true;
		// The dialog says the pickup time has passed and asks for a new one.
		new AyDialog(context).show("温馨提示", "取件时间已过，请重新选择");
		return false;
	}
}
