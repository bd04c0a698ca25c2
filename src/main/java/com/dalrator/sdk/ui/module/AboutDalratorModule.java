/*
 * Builds the about screen for whichever app is running. initLogoAndContext picks three things: a
 * logo resource name, an app-name resource name and a three-line text. setAndStart then inflates
 * the layout, sets the title and shows that logo and text. The app is identified first by matching
 * SpotLiveEngine.SecretKey against fixed strings, then by the CurrentApp predicates, with a
 * default when nothing matches. Resources are found by their string names through ResourceLookup,
 * so every name written here must exist in the app's resources. clearChildMemery adds this
 * module's views to the inherited allViewsInLayout list after the base cleanup runs.
 */
package com.dalrator.sdk.ui.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.task.TaskListener;
import com.dalrator.sdk.ui.module.task.TaskResult;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.view.TextView_Login;

import org.json.JSONObject;

public class AboutDalratorModule extends SpotliveModule {
	private RelativeLayout layout;
	/**
	 * Holds a resource name in R.drawable.xxx form, not an int id, and setAndStart resolves it
	 * through ResourceLookup; it stays null until initLogoAndContext runs.
	 */
	private String currentLogoIdRes;
	/**
	 * Every branch of initLogoAndContext sets this, but within this class only the
	 * GuoJiaXinCaiLiao branch reads it back, to fetch the text shown on its middle line.
	 */
	private String currentAppNameIdRes;
	private ImageView currentAppImg;
	private Bitmap bmp;
	private TextView_Login txt_about;
	/**
	 * Text for txt_about. initLogoAndContext replaces it on every setAndStart, so the optional
	 * trailing dot added there is never stacked up across repeated starts.
	 */
	private String show = "";

	public AboutDalratorModule(Context context) {
		super(context);
	}

	/**
	 * The base cleanup runs first, then the layout, logo view and text view go into
	 * allViewsInLayout, and bmp is recycled through MousekeTools.
	 */
	@Override
	public void clearChildMemery() {
		super.clearChildMemery();
		allViewsInLayout.add(layout);
		allViewsInLayout.add(currentAppImg);
		allViewsInLayout.add(txt_about);
		MousekeTools.recycleBitmap(bmp);
	}

	/**
	 * initLogoAndContext must come first, because the logo lookup below needs currentLogoIdRes,
	 * which is null until that call. The transaction argument is not read in this method.
	 */
	@Override
	public void setAndStart(AyTransaction transaction) {
		initLogoAndContext();
		// Only this app gets the right button turned into a share button; every other app keeps
		// the base module's default.
		if (CurrentApp.currentAppIsWuliushijie()) {
			editRightBtn2Share();
		}
		// The layout is inflated with no parent so that it can then be attached to currentLayout
		// using the inherited params.
		layout = (RelativeLayout) View.inflate(context, ResourceLookup.getResourceId("R.layout.com_bjrn_spotlive_foundation_activity_about"), null);
		currentLayout.addView(layout, params);
		setTitle(MousekeTools.getTextFromResId(this.context, ResourceLookup.getResourceId("R.string._about_us_")));
		// Id names are built by concatenation, here R.id.current_app_logo, and resolved at
		// runtime; a misspelt name fails only when this line runs.
		currentAppImg = ((ImageView) layout.findViewById(ResourceLookup.getResourceId("R.id." + "current_app_logo")));
		currentAppImg.setImageResource(ResourceLookup.getResourceId(currentLogoIdRes));

		txt_about = (TextView_Login) layout.findViewById(ResourceLookup.getResourceId("R.id." + "txt_about"));
		txt_about.setTextColor(Color.GRAY);
		txt_about.getPaint().setFakeBoldText(true);// 设置字体加粗
		// When map_state is 0, one dot is appended directly after the last line with no newline,
		// so the credit line ends in a dot; any other value leaves the text as built.
		if (DalratorConfSetting.map_state == 0) {
			show += ".";
		}
		txt_about.setText(show);
	}

	private void test() {

		Task_Body_JsonEntity loader = new Task_Body_JsonEntity(context);
		loader.setRequestUrl(DalratorConfSetting.CR_bid_products, null);

		loader.setResponseListener(new TaskListener() {

			@Override
			public void doWithResult(TaskResult result) {
				JSONObject jsonObject = result.getJsonObject_entity();
				Log.e("", jsonObject.toString());
			}
		});
		loader.execute();
	}

	@SuppressWarnings("static-access")
	private void initLogoAndContext() {
		if (SpotLiveEngine.SecretKey.equals("YOUR_AMBERWOOD_SECRET_KEY")) {
			currentLogoIdRes = "R.drawable.app_logo";
			show = "Compilation Amberwood V2.3.2".replace("$", "");
			show += '\n';
			show += "Copyright 2013 Example Corp. USA";
			show += '\n';
			show += "All right reserved - info@vendor.example";
			currentAppNameIdRes = "R.string.app_name";
		} else if (SpotLiveEngine.SecretKey.equals("YOUR_CITYLIFE_SECRET_KEY")) {
			currentLogoIdRes = "R.drawable.citylife_app_logo";
			show = "Compilation Citylife V2.3.2".replace("$", "");
			show += '\n';
			show += "Copyright 2013 Example Corp. USA";
			show += '\n';
			show += "All right reserved - info@vendor.example";
			currentAppNameIdRes = "R.string.citylife_app_name";
		} else if (SpotLiveEngine.SecretKey.equals("YOUR_HUIPINCHENG_SECRET_KEY")) {
			currentLogoIdRes = "R.drawable.huipincheng_app_logo";
			show = "Compilation Huipincheng V2.3.2".replace("$", "");
			show += '\n';
			show += "Copyright 2013 Example Corp. USA";
			show += '\n';
			show += "All right reserved - info@vendor.example";
			currentAppNameIdRes = "R.string.huipincheng_app_name";
		} else if (SpotLiveEngine.SecretKey.equals("YOUR_SCANNER_SECRET_KEY")) {
			currentLogoIdRes = "R.drawable.scanner_app_logo";
			show = "Compilation Scanner V2.3.2".replace("$", "");
			show += '\n';
			show += "Copyright 2013 Example Corp. USA";
			show += '\n';
			show += "All right reserved - info@vendor.example";
			currentAppNameIdRes = "R.string.scanner_app_name";
		} else if (SpotLiveEngine.SecretKey.equals("YOUR_TSUNA_SECRET_KEY")) {
			currentLogoIdRes = "R.drawable.tsuna_app_logo";
			show = "Compilation Tsuna V2.3.2".replace("$", "");
			show += '\n';
			show += "Copyright 2013 Example Corp. USA";
			show += '\n';
			show += "All right reserved - info@vendor.example";
			currentAppNameIdRes = "R.string.tsuna_app_name";
		} else if (SpotLiveEngine.SecretKey.equals("YOUR_WEIDAO_SECRET_KEY")) {
			currentLogoIdRes = "R.drawable.weidao_app_logo";
			// This text's first line has no Compilation prefix, unlike its neighbours.
			show = "Weidao V2.3.2".replace("$", "");
			show += '\n';
			show += "精品购物指南";
			show += '\n';
			show += "Power by Example Corp";
			currentAppNameIdRes = "R.string.weidao_app_name";
		} else if (SpotLiveEngine.SecretKey.equals("YOUR_WEIBIZHI_SECRET_KEY")) {
			currentLogoIdRes = "R.drawable.weibizhi_app_logo";
			show = "Compilation Weibizhi V2.3.2".replace("$", "");
			show += '\n';
			show += "Copyright 2013 Example Corp. USA";
			show += '\n';
			show += "All right reserved - info@vendor.example";
			currentAppNameIdRes = "R.string.weibizhi_app_name";
		} else if (SpotLiveEngine.SecretKey.equals("YOUR_WEITIE_SECRET_KEY")) {
			currentLogoIdRes = "R.drawable.weitie_app_logo";
			show = "Compilation Weitie V2.3.2".replace("$", "");
			show += '\n';
			show += "Copyright 2013 Example Corp. USA";
			show += '\n';
			show += "All right reserved - info@vendor.example";
			currentAppNameIdRes = "R.string.weitie_app_name";
		} else if (SpotLiveEngine.SecretKey.equals("YOUR_FANQIEYIGOU_SECRET_KEY")) {
			currentLogoIdRes = "R.drawable.fanqieyigou_app_logo";
			show = "Compilation Fanqieyigou V2.3.2".replace("$", "");
			show += '\n';
			show += "番茄易购";
			show += '\n';
			show += "Power by Example Corp";
			currentAppNameIdRes = "R.string.fanqieyigou_app_name";
		} else if (SpotLiveEngine.SecretKey.equals("YOUR_GUOJIAXINCAILIAO_SECRET_KEY")) {
			// The name resource is assigned before the text in this branch because the middle line
			// is read from it. If the assignment moved below, the lookup would use the value left
			// by an earlier call, or null on the first call.
			currentLogoIdRes = "R.drawable.guojiaxincailiao_app_logo";
			currentAppNameIdRes = "R.string.guojiaxincailiao_app_name";
			show = "Compilation GuoJiaXinCaiLiao V2.3.2".replace("$", "");
			show += '\n';
			// The middle line comes from a string resource rather than a literal, so it follows
			// the device locale.
			show += MousekeTools.getTextFromResId(context, ResourceLookup.getResourceId(currentAppNameIdRes));
			show += '\n';
			show += "Power by Example Corp";
		} else if (SpotLiveEngine.SecretKey.equals("YOUR_TOUBIAOBAO_SECRET_KEY")) {
			currentLogoIdRes = "R.drawable.toubiaobao_app_logo";
			show = "Compilation Toubiaobao V2.3.2".replace("$", "");
			show += '\n';
			show += "投标宝公开版";
			show += '\n';
			show += "Power by Example Corp";
			currentAppNameIdRes = "R.string.toubiaobao_app_name";
		} else if (SpotLiveEngine.SecretKey.equals("YOUR_ZHONGDAMEN_SECRET_KEY")) {
			currentLogoIdRes = "R.drawable.zhongdamen_app_logo";
			show = "Compilation Zhongdamen V2.3.2".replace("$", "");
			show += '\n';
			show += "中大门";
			show += '\n';
			show += "Power by Example Corp";
			currentAppNameIdRes = "R.string.zhongdamen_app_name";
		} else if (SpotLiveEngine.SecretKey.equals("YOUR_YINGSHILIESHOU_SECRET_KEY")) {
			currentLogoIdRes = "R.drawable.yingshilieshou_app_logo";
			show = "Compilation Yingshilieshou V2.3.2".replace("$", "");
			show += '\n';
			show += "影视猎手";
			show += '\n';
			show += "Power by Example Corp";
			currentAppNameIdRes = "R.string.yingshilieshou_app_name";
		} else if (SpotLiveEngine.SecretKey.equals("YOUR_ZHIHEDIANLAN_SECRET_KEY")) {
			currentLogoIdRes = "R.drawable.zhihedianlan_app_logo";
			show = "Compilation Zhihedianlan V2.3.2".replace("$", "");
			show += '\n';
			show += "智核电缆";
			show += '\n';
			show += "Power by Example Corp";
			currentAppNameIdRes = "R.string.zhihedianlan_app_name";
		} else if (SpotLiveEngine.SecretKey.equals("YOUR_KONGSHENGHUO_SECRET_KEY")) {
			currentLogoIdRes = "R.drawable.kongshenghuo_app_logo";
			show = "Compilation Kongshenghuo V2.3.2".replace("$", "");
			show += '\n';
			show += "控生活";
			show += '\n';
			show += "Power by Example Corp";
			currentAppNameIdRes = "R.string.kongshenghuo_app_name";
		} else if (SpotLiveEngine.SecretKey.equals("YOUR_LINGDONGSHUIZU_SECRET_KEY")) {
			currentLogoIdRes = "R.drawable.lingdongshuizu_app_logo";
			show = "Compilation Lingdongshuizu V2.3.2".replace("$", "");
			show += '\n';
			show += "灵动水族";
			show += '\n';
			show += "Power by Example Corp";
			currentAppNameIdRes = "R.string.lingdongshuizu_app_name";
		} else if (SpotLiveEngine.SecretKey.equals("YOUR_LEHONGYANGCHE_SECRET_KEY")) {
			currentLogoIdRes = "R.drawable.lehongyangche_app_logo";
			show = "Compilation Lehongyangche V2.3.2".replace("$", "");
			show += '\n';
			show += "乐宏养车";
			show += '\n';
			show += "Power by Example Corp";
			currentAppNameIdRes = "R.string.lehongyangche_app_name";
		} else if (CurrentApp.currentAppIsShunfengche()) {
			currentLogoIdRes = "R.drawable.shunfengche_app_logo";
			show = "Compilation Shunfengche V2.3.2".replace("$", "");
			show += '\n';
			show += "顺风车速运";
			show += '\n';
			show += "Power by Example Corp";
			currentAppNameIdRes = "R.string.shunfengche_app_name";
		} else if (CurrentApp.currentAppIsBihuashijie()) {
			currentLogoIdRes = "R.drawable.bihuashijie_app_logo";
			show = "Compilation Bihuashijie V2.3.2".replace("$", "");
			show += '\n';
			show += "壁画世界";
			show += '\n';
			show += "Power by Example Corp";
			currentAppNameIdRes = "R.string.bihuashijie_app_name";
		} else if (CurrentApp.currentAppIsDeyiruye()) {
			currentLogoIdRes = "R.drawable.deyiruye_app_logo";
			show = "Compilation Deyiruye V2.3.2".replace("$", "");
			show += '\n';
			show += "得益乳业";
			show += '\n';
			show += "Power by Example Corp";
			currentAppNameIdRes = "R.string.deyiruye_app_name";
		} else if (CurrentApp.currentAppIsyourongbao()) {
			currentLogoIdRes = "R.drawable.yourongbao_app_logo";
			show = "Compilation Yourongbao V2.3.2".replace("$", "");
			show += '\n';
			show += "优融宝";
			show += '\n';
			show += "Power by Example Corp";
			currentAppNameIdRes = "R.string.yourongbao_app_name";
		} else if (CurrentApp.currentAppIsYuanfang()) {
			currentLogoIdRes = "R.drawable.qingchunyuanfang_app_logo";
			show = "Compilation Qingchunyuanfang V2.3.2".replace("$", "");
			show += '\n';
			show += "青春圆方";
			show += '\n';
			show += "Power by Example Corp";
			currentAppNameIdRes = "R.string.qingchunyuanfang_app_name";
		} else if (CurrentApp.currentAppIsChikuang()) {
			currentLogoIdRes = "R.drawable.chikuang_app_logo";
			show = "Compilation ChiKuang V2.3.2".replace("$", "");
			show += '\n';
			show += "吃狂";
			show += '\n';
			show += "Power by Example Corp";
			currentAppNameIdRes = "R.string.chikuang_app_name";
		} else if (CurrentApp.currentAppIsAizaizhe()) {
			currentLogoIdRes = "R.drawable.aizaizhe_app_logo";
			show = "Compilation Aizaizhe V2.3.2".replace("$", "");
			show += '\n';
			show += "爱在这";
			show += '\n';
			show += "Power by Example Corp";
			currentAppNameIdRes = "R.string.aizaizhe_app_name";
		} else if (CurrentApp.currentAppIsWuliushijie()) {
			// This branch uses a dedicated about-screen drawable, not the xxx_app_logo naming the
			// other branches follow.
			currentLogoIdRes = "R.drawable.wuliushijie_logo_in_about";
			show = "Compilation Wuliushijie V2.3.2".replace("$", "");
			show += '\n';
			show += "物流世界";
			show += '\n';
			show += "Power by Example Corp";
			currentAppNameIdRes = "R.string.wuliushijie_app_name";
		} else if (CurrentApp.currentAppIsXiaoxiongyang()) {
			currentLogoIdRes = "R.drawable.xiaoxiongyang_app_logo";
			show = "Compilation Xiaoxiongyang V2.3.2".replace("$", "");
			show += '\n';
			show += "小熊样";
			show += '\n';
			show += "Power by Example Corp";
			currentAppNameIdRes = "R.string.xiaoxiongyang_app_name";
		} else if (CurrentApp.currentAppIsMiaomu()) {
			currentLogoIdRes = "R.drawable.miaomu_app_logo";
			show = "Compilation 苗商联盟 V2.3.2".replace("$", "");
			show += '\n';
			show += "苗商联盟";
			show += '\n';
			show += "Power by Example Corp";
			currentAppNameIdRes = "R.string.miaomu_app_name";
		} else if (CurrentApp.currentAppIsQipei()) {
			currentLogoIdRes = "R.drawable.qipei_app_logo";
			show = "Compilation 汽配百事通 V2.3.2".replace("$", "");
			show += '\n';
			show += "汽配百事通";
			show += '\n';
			show += "Power by Example Corp";
			currentAppNameIdRes = "R.string.qipei_app_name";
		} else if (CurrentApp.currentAppIsXiongdiGuoye()) {
			// These three branches share the generic app_logo and the same text, with the version
			// on the second line. Only the app-name resource differs between them.
			currentLogoIdRes = "R.drawable.app_logo";
			show = "示例商行 版权所有".replace("$", "");
			show += '\n';
			show += "版本号 2.3.2";
			show += '\n';
			show += "Power by Example Corp";
			currentAppNameIdRes = "R.string.yeshixiongdiguoye_app_name";
		} else if (CurrentApp.currentAppIsYinshuangjie()) {
			currentLogoIdRes = "R.drawable.app_logo";
			show = "示例商行 版权所有".replace("$", "");
			show += '\n';
			show += "版本号 2.3.2";
			show += '\n';
			show += "Power by Example Corp";
			currentAppNameIdRes = "R.string.yinshuangjiefushi_app_name";
		} else if (CurrentApp.currentAppIsXinlongjiashengxian()) {
			currentLogoIdRes = "R.drawable.app_logo";
			show = "示例商行 版权所有".replace("$", "");
			show += '\n';
			show += "版本号 2.3.2";
			show += '\n';
			show += "Power by Example Corp";
			currentAppNameIdRes = "R.string.xinlongjiashengxian_app_name";
		} else if (CurrentApp.currentAppIsHunqingji()) {
			// From here down the branches reuse the generic app_logo but keep their own text and
			// name resource.
			currentLogoIdRes = "R.drawable.app_logo";
			show = "Compilation Hunqingji V2.3.2".replace("$", "");
			show += '\n';
			show += "婚庆季";
			show += '\n';
			show += "Power by Example Corp";
			currentAppNameIdRes = "R.string.hunqingji_app_name";
		} else if (CurrentApp.currentAppIsMeimei()) {
			currentLogoIdRes = "R.drawable.app_logo";
			show = "Compilation 美美的嫁 V2.3.2".replace("$", "");
			show += '\n';
			show += "美美的嫁";
			show += '\n';
			show += "Power by Example Corp";
			currentAppNameIdRes = "R.string.meimeidejia_app_name";
		} else if (CurrentApp.currentAppIsXinshijie()) {
			currentLogoIdRes = "R.drawable.app_logo";
			show = "Compilation 明德塾微课 V2.3.2".replace("$", "");
			show += '\n';
			show += "明德塾微课";
			show += '\n';
			show += "Power by Example Corp";
			currentAppNameIdRes = "R.string.mingde_app_name";
		} else {
			currentLogoIdRes = "R.drawable.app_logo";
			show = "Compilation Amberwood V2.3.2".replace("$", "");
			show += '\n';
			show += "Copyright 2013 Example Corp. USA";
			show += '\n';
			show += "All right reserved - info@vendor.example";
			currentAppNameIdRes = "R.string.app_name";
		}

	}
}
