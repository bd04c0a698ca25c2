package com.dalrator.sdk.ui.module.clean;

/** The laundry order being paid. */
public class CleanOrder {
	/** When the laundry is to be picked up: the date text followed by the time text. */
	public static String orderPickupTime = "";
}
