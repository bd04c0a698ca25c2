/*
 * Holds two drawables, one for the selected state and one for the unselected state, together with
 * two ints w and h and a public selectColor that starts as the palette's colorBrickRed.
 */
package com.dalrator.sdk.helpers;

import android.graphics.drawable.Drawable;

import com.dalrator.apps.config.ColorPalette;

public class HomeTabBarDrawable {
	public int selectColor = ColorPalette.colorBrickRed;
	private Drawable select;
	private Drawable unselect;
	private int w;
	private int h;

	public Drawable getSelect() {
		return select;
	}

	public void setSelect(Drawable select) {
		this.select = select;
	}

	public Drawable getUnselect() {
		return unselect;
	}

	public void setUnselect(Drawable unselect) {
		this.unselect = unselect;
	}

	public int getW() {
		return w;
	}

	public void setW(int w) {
		this.w = w;
	}

	public int getH() {
		return h;
	}

	public void setH(int h) {
		this.h = h;
	}
}
