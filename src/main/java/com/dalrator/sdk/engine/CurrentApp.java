/*
 * Reports which app build is running by comparing DalratorConfSetting.currentApp with fixed names,
 * one predicate per name. Because equals is called on the literal, a null currentApp gives false
 * rather than throwing. All the names are distinct, so at most one predicate can be true at a
 * time.
 */
package com.dalrator.sdk.engine;

import com.dalrator.sdk.settings.DalratorConfSetting;

public class CurrentApp {
	/**
	 * The match is exact and case-sensitive: a currentApp of "aizaizhe" makes currentAppIsAizaizhe
	 * return false, and surrounding spaces also prevent a match.
	 */
	private static boolean is(String app) {
		return app.equals(DalratorConfSetting.currentApp);
	}

	public static boolean currentAppIsAizaizhe() {
		return is("Aizaizhe");
	}

	public static boolean currentAppIsBihuashijie() {
		return is("Bihuashijie");
	}

	public static boolean currentAppIsChikuang() {
		return is("Chikuang");
	}

	public static boolean currentAppIsDeyiruye() {
		return is("Deyiruye");
	}

	public static boolean currentAppIsGuojiaxincailiao() {
		return is("Guojiaxincailiao");
	}

	public static boolean currentAppIsHunqingji() {
		return is("Hunqingji");
	}

	public static boolean currentAppIsMeimei() {
		return is("Meimei");
	}

	public static boolean currentAppIsMiaomu() {
		return is("Miaomu");
	}

	public static boolean currentAppIsQipei() {
		return is("Qipei");
	}

	public static boolean currentAppIsShunfengche() {
		return is("Shunfengche");
	}

	public static boolean currentAppIsWuliushijie() {
		return is("Wuliushijie");
	}

	public static boolean currentAppIsXiaoxiongyang() {
		return is("Xiaoxiongyang");
	}

	public static boolean currentAppIsXinlongjiashengxian() {
		return is("Xinlongjiashengxian");
	}

	public static boolean currentAppIsXinshijie() {
		return is("Xinshijie");
	}

	public static boolean currentAppIsXiongdiGuoye() {
		return is("XiongdiGuoye");
	}

	public static boolean currentAppIsYangche() {
		return is("Yangche");
	}

	public static boolean currentAppIsYinshuangjie() {
		return is("Yinshuangjie");
	}

	public static boolean currentAppIsYuanfang() {
		return is("Yuanfang");
	}

	public static boolean currentAppIsZhihedianlan() {
		return is("Zhihedianlan");
	}

	public static boolean currentAppIsyourongbao() {
		return is("yourongbao");
	}
}
