package com.dalrator.sdk.tools;

import android.os.SystemClock;

public class AvoidDoubleClick {
	/**
	 * Starts 1000 ms back, so now minus lastClick is at least 1000 on the first tap and it always
	 * passes.
	 */
	private static long lastClick = -1000;

	/** False for a tap that comes within half a second of the last one taken. */
	public static boolean clickAble() {
		long now = SystemClock.uptimeMillis();
		if (now - lastClick < 500) return false;
		lastClick = now;
		return true;
	}
}
