/*
 * A TextView subclass with only the layout-inflation constructor, adding no behaviour of its own.
 */
package com.dalrator.sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextView_Login extends TextView {

	public TextView_Login(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
