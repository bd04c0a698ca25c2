/*
 * Carries a width and height pair, read and written through plain getters and setters, for scaling
 * a bitmap.
 */
package com.dalrator.sdk.helpers;

public class BitmapDisplaySize {
	private int width;
	private int height;

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	/** 0 scales by the width alone. */
	public void setHeight(int height) {
		this.height = height;
	}
}
