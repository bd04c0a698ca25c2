/*
 * Color constants shared across screens, stored as packed ARGB ints from Color.rgb and all fully
 * opaque; the fields are static but not final, so any code can reassign them at run time.
 */
package com.dalrator.apps.config;

import android.graphics.Color;

public class ColorPalette {
	public static int colorBrickRed = Color.rgb(203, 65, 84);
	public static int colorGrey = Color.rgb(128, 128, 128);
	public static int colorLightGray = Color.rgb(238, 238, 238);
	public static int colorSilver = Color.rgb(192, 192, 192);
	public static int colorWhite = Color.WHITE;
	public static int colorSlate = Color.rgb(68, 79, 90);
}
