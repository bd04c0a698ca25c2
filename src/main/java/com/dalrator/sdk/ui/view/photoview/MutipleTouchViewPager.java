/*
 * A ViewPager subclass with only the layout-inflation constructor, so it behaves as a plain
 * ViewPager.
 */
package com.dalrator.sdk.ui.view.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class MutipleTouchViewPager extends ViewPager {

	public MutipleTouchViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
