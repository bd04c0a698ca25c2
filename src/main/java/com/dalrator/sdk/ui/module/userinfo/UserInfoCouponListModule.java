package com.dalrator.sdk.ui.module.userinfo;

/** The user's coupons; the one chosen is taken off the next order. */
public class UserInfoCouponListModule {
	/**
	 * Shared by all screens; null while no coupon is chosen.
	 */
	public static Coupon chooseCoupon;

	public static class Coupon {
		public String id;
		public double value;
	}
}
