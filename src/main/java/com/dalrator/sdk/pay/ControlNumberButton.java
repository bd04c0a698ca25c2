/*
 * Quantity stepper made of a minus image, a number box and a plus image, all built in
 * onFinishInflate. Only an instance inflated from XML gets these children, and setters that touch
 * the buttons or the box need them first. Each button click reads the box into number, steps it by
 * one, clamps it to limitNumber..maxNumber, writes it back, updates the buttons and asks
 * priceInterface to recompute totals. setCount writes the box directly, skipping the clamp and the
 * price callbacks, and number catches up only on the next click.
 */
package com.dalrator.sdk.pay;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalrator.apps.config.ColorPalette;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

public class ControlNumberButton extends LinearLayout {

	private Context context;
	private LayoutParams params, params_edit;
	private int btnWidth = 0;
	private int pad = 0;
	public static final int unLimitedNumber=999999;
	/**
	 * Upper bound for editNumber's clamp and for controlBtn; limitNumber is the lower bound.
	 */
	private int maxNumber = 9999;
	int number = 1;
	int limitNumber = 0;
	/**
	 * Value read from the box just before the most recent step, set by setCurrentNumber.
	 */
	private int lastCount = 0;

	public ControlNumberButton(Context context) {
		super(context);
		this.context = context;
	}

	public ControlNumberButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.setOrientation(LinearLayout.HORIZONTAL);
		requestFocus();
	}

	private ImageView add, delete;
	ShopNumPriceInterface priceInterface;

	private EditText editNum;

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initLayout();
	}

	public void setLimitNumber(int limitNumber) {
		this.limitNumber = limitNumber;
	}

	/**
	 * Only stores the cap and toggles both buttons. The shown number is not clamped to it until
	 * the next editNumber call, for example after a click.
	 */
	public void setMaxNumber(int maxNumber) {
		this.maxNumber = maxNumber;
		if (maxNumber == 0) {
			add.setEnabled(false);
			delete.setEnabled(false);
		} else {
			add.setEnabled(true);
			delete.setEnabled(true);
		}
	}

	public int getCount() {
		// Returns 0 when the box is empty or its text does not parse as an int.
		int finalCount = 0;
		try {
			finalCount = Integer.parseInt(editNum.getText().toString()
					.trim());
		} catch (Exception e) {
		}
		return finalCount;
	}

	public int getLastCount() {
		return lastCount;
	}

	public void setCount(int count) {
		editNum.setText(count + "");
		editNum.setSelection(editNum.getText().length());
		if (count == 0) {
			delete.setVisibility(View.INVISIBLE);
			editNum.setVisibility(View.INVISIBLE);
		} else {
			delete.setVisibility(View.VISIBLE);
			editNum.setVisibility(View.VISIBLE);
		}
	}

	public String getEditText() {
		return editNum.getText().toString().trim();
	}

	public void setPriceListener(ShopNumPriceInterface num) {
		this.priceInterface = num;
	}

	public void setEditNumEnable(boolean editNumEnable) {
		this.editNum.setEnabled(editNumEnable);
	}

	/**
	 * initial view
	 * 
	 */
	private void initLayout() {
		// Buttons are square at a fifteenth of the screen width. A 1080 screen gives 72, so the
		// number box is 108 wide (3 * 72 / 2), or 144 with 4 ems for one app.
		btnWidth = SpotliveTabBarRootActivity.getScreenWidth() / 15;
		pad = (int) MousekeTools.getRightSize(8, 0, 0);
		params = new LayoutParams(btnWidth, btnWidth);
		params.leftMargin = pad;
		params.rightMargin = pad;
		params.gravity = Gravity.CENTER_VERTICAL;

		add = new ImageView(context);
		add.setLayoutParams(params);
		add.setImageResource(ResourceLookup
				.getResourceId("R.drawable.shop_add_red"));

		delete = new ImageView(context);
		delete.setLayoutParams(params);
		delete.setImageResource(ResourceLookup
				.getResourceId("R.drawable.shop_delete_red"));

		editNum = new EditText(context);
		editNum.setInputType(InputType.TYPE_CLASS_NUMBER);
		editNum.setCursorVisible(false);
		editNum.requestFocus();
		editNum.setTextSize(DalratorConfSetting.window_title_txtsize-2);
		editNum.setTextColor(ColorPalette.colorSlate);
		int w = 3 * btnWidth / 2;
		int ems = 2;
		if (CurrentApp.currentAppIsZhihedianlan()) {
			w = 2 * btnWidth;
			ems = 4;
		}

		params_edit = new LayoutParams(w, btnWidth);
		editNum.setEms(ems);
		// Typing is off by default. setEditNumEnable turns it on, and setCurrentNumber then picks
		// up what was typed.
		editNum.setEnabled(false);
		editNum.setSingleLine();
		editNum.setBackgroundResource(ResourceLookup.getResourceId("R.drawable.shop_count_bg"));
		editNum.setLayoutParams(params_edit);
		editNum.setGravity(Gravity.CENTER);
		// Runs before the children are added so the starting number shows, which is 1 with the
		// default bounds.
		editNumber();

		addView(delete, params);
		addView(editNum, params_edit);
		addView(add, params);

		this.setGravity(Gravity.CENTER_VERTICAL);

		add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setCurrentNumber();
				number++;
				editNumber();
			}
		});

		delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setCurrentNumber();
				number--;
				editNumber();
			}
		});
	}

	/**
	 * 控制按钮的样式
	 * 
	 */
	private void controlBtn() {
		// Example with limitNumber 1 and maxNumber 5: at 1 minus is disabled, at 2 to 4 both are
		// on, and at 5 plus is disabled. With limitNumber 0 and number 0 the minus and the box are
		// also hidden, leaving only plus.
		if (number == limitNumber) { // if limit number
			delete.setEnabled(false);
			add.setEnabled(true);
		} else if (number > limitNumber && number < maxNumber) {
			delete.setEnabled(true);
			add.setEnabled(true);
		} else if (number >= maxNumber) {
			delete.setEnabled(true);
			add.setEnabled(false);
		}
		if (number == 0) {
			delete.setVisibility(View.INVISIBLE);
			editNum.setVisibility(View.INVISIBLE);
		} else {
			delete.setVisibility(View.VISIBLE);
			editNum.setVisibility(View.VISIBLE);
		}
	}// end controlBtn()

	/**
	 * Clamps number into limitNumber..maxNumber, so a plus at the cap or a minus at the floor
	 * leaves it unchanged. For example, 5 + 1 = 6 becomes 5 again when maxNumber is 5.
	 */
	final void editNumber() {
		if (number < limitNumber)
			number = limitNumber;
		if (number > maxNumber)
			number = maxNumber;
		editNum.setText(number + "");
		editNum.setSelection(editNum.getText().length());
		controlBtn();
		if (priceInterface != null) {
			priceInterface.setItemTotalPrice();
			priceInterface.setAllTotalPrice();
		}
	}// end editNumber()

	final void setCurrentNumber() {
		String currentNumber = editNum.getEditableText().toString();
		if (currentNumber.equals("")) {
			number = 0;
		} else {
			// Only digits can be typed, so a failed parse is a number past int's range: above
			// any maximum. An empty box counts as 0.
			try {
				number = Integer.parseInt(currentNumber);
			} catch (NumberFormatException e) {
				number = maxNumber;
			}
		}
		lastCount = number;
	}

}
