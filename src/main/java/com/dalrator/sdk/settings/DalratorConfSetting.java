/*
 * Holds the app's global configuration as mutable static fields that the rest of the code reads
 * directly, along with server URLs derived from one host and helpers that decode drawable
 * resources into bitmaps.
 */
package com.dalrator.sdk.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalrator.apps.mingdeshuweike.R;

public class DalratorConfSetting {
	// Names the running app; every CurrentApp check reads it.
	public static String currentApp = "Xinshijie";
	public static long HomePageId = 1;
	public static int pageSize = 20;
	public static int TabHostDrawableSize = 48;
	public static int window_title_txtsize = 20;
	public static String backGroundImageSize = "720_1280";
	public static int defaultFallbackResource = R.drawable.default_fallback;
	public static int homeBgDefaultImgRes = R.drawable.home_bg_default;
	public static String appLang = "appLang";
	public static String appLangState = "appLangState";
	public static int map_state = 0;
	public static boolean viewOnHomePage = false;

	public static String host = "";
	public static String GetGuodutu_URL;
	public static String CR_bid_products;
	public static String CR_Edit_UserInfo_URL_New;
	public static String CR_New_Goods_OrderNumber_Zhifubao;
	public static String CR_Login_URL;
	public static String CR_Rating_URL;

	/**
	 * The URL fields are null until this runs and are all rebuilt together on each call; a host h
	 * gives a login URL of h/login, and GetGuodutu_URL ends with appkey= and no value.
	 */
	public static void setHost(String newHost) {
		host = newHost;
		GetGuodutu_URL = host + "/guodutu?appkey=";
		CR_bid_products = host + "/bid_products";
		CR_Edit_UserInfo_URL_New = host + "/user/edit";
		CR_New_Goods_OrderNumber_Zhifubao = host + "/order";
		CR_Login_URL = host + "/login";
		CR_Rating_URL = host + "/rating";
	}

	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores two bytes per pixel and no alpha, half the memory of ARGB_8888, so
		// transparent areas are lost.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeStream(context.getResources().openRawResource(resId), null, opt);
	}

	public static Bitmap readlLocalBitMap(Context context, int resId) {
		return readBitMap(context, resId);
	}
}
