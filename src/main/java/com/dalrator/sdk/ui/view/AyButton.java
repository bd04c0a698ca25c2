/*
 * A Button whose background and text colour switch between two drawables and two colours by state,
 * built in code from resource ids.
 */
package com.dalrator.sdk.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

public class AyButton extends Button {
	/**
	 * Order matters here: StateListDrawable and ColorStateList take the first set that matches.
	 * The empty set therefore has to come last as the fallback; placed first, it would match every
	 * state.
	 */
	private static final int[][] STATES = { { android.R.attr.state_pressed }, { android.R.attr.state_selected }, {} };

	public AyButton(Context context) {
		super(context);
	}

	public AyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The first drawable and colour are the normal state, the second ones the pressed or selected state. */
	public void setBackGroundResource(int normal, int pressed, int normalColor, int pressedColor) {
		StateListDrawable background = new StateListDrawable();
		background.addState(STATES[0], getResources().getDrawable(pressed));
		background.addState(STATES[1], getResources().getDrawable(pressed));
		background.addState(STATES[2], getResources().getDrawable(normal));
		setBackgroundDrawable(background);
		// The colours line up with STATES: pressedColor for pressed and for selected, normalColor
		// otherwise.
		setTextColor(new ColorStateList(STATES, new int[] { pressedColor, pressedColor, normalColor }));
	}
}
