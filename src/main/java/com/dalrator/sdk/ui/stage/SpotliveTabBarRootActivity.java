/*
 * Runs the app's home screen, a bottom bar of up to five RadioButtons driving a TabHost whose tabs
 * each open the screen class the engine maps to a home page item's type. onCreate sets screen
 * metrics, starts the engine, picks a server host, runs a short timer that may start an app-switch
 * request, and shows a splash image. Once the host is chosen the home level is mounted.
 * updateList, the AyModuleUpdateInterface callback, then loads the items, trims them to five,
 * fetches each tab icon in the background and builds the tabs. Icons go into the shared static
 * tabBarDrawables map keyed by item id, which the updateTabBar handler, InitTabHost and
 * setRadioBtnTextColor all read. onDestroy clears the static state and ends the process.
 */
package com.dalrator.sdk.ui.stage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.Toast;

import com.dalrator.apps.config.ColorPalette;
import com.dalrator.myapp.ActivityHolder;
import com.dalrator.myapp.CrashApplication;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.FavoriteTools;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.PostErrLog;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.broker.items.ServerDataSynchroHandler;
import com.dalrator.sdk.engine.broker.requestprocessor.Req_Switch_App;
import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.handler.ServerDataFromQrcode;
import com.dalrator.sdk.helpers.BitmapDisplaySize;
import com.dalrator.sdk.helpers.HomeTabBarDrawable;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.ormdb.entities.CoreData.VarSetting;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.system.DalratorTimer;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.JsonParser;
import com.dalrator.sdk.tools.PreferenceUtil;
import com.dalrator.sdk.tools.imagecache.SpotliveBitmap;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.protocole.AyModuleUpdateInterface;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.GetCurrentHostTask;
import com.dalrator.sdk.ui.module.task.GetGuodutuTask;
import com.dalrator.sdk.ui.stage.base.BaseTabActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.CustomProgressDialog;
import com.dalrator.sdk.ui.view.photoview.MutipleTouchViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimerTask;

import org.apache.http.client.methods.HttpPost;

public class SpotliveTabBarRootActivity extends BaseTabActivity implements
		android.widget.RadioGroup.OnCheckedChangeListener,
		AyModuleUpdateInterface {
	/**
	 * Marker value stored under the preference key "tagOfBanner" once the intro banner has been
	 * shown; hasShowBanner compares the stored value against it.
	 */
	private static final String tagOfShowBanner = "tagOfShowBanner";
	static final String TAG = SpotliveTabBarRootActivity.class
			.getSimpleName();
	/**
	 * Home page items; item i belongs to button i in radioBtnList and to tab i. initItemList
	 * replaces the list and cutMoreItems trims it to mostSize.
	 */
	private List myNewsList = new ArrayList();
	/**
	 * Live screen metrics. When null, getScreenWidth and getScreenHeight fall back to the values
	 * saveDm stored, and onResume fills it again.
	 */
	public static DisplayMetrics dm;
	/**
	 * Item id (Long) to HomeTabBarDrawable. Created lazily by the InitTabHost constructor, filled
	 * as icons arrive, and cleared and nulled by reset.
	 */
	public static Map tabBarDrawables;
	// The colour of a chosen entry's title; the tab bar's own colours come from its drawables.
	public static int selectColor = ColorPalette.colorBrickRed;
	public static SpotliveTabBarRootActivity currentTabBarRootActivity;
	public ActivitiesGroup activitiesGroup = new ActivitiesGroup(this);
	boolean isUpdata = false;
	private RadioGroup radioderGroup;
	/**
	 * Only the visible buttons, the first n of the five for n items, rebuilt by initRadioButton.
	 * setRadioBtnTextColor indexes into this list, not radioBtnList.
	 */
	private List radioButtons;
	private RadioButton radioButton_first;
	private RadioButton radioButton_fifth;
	/**
	 * intent_0 to intent_4 are the contents of tabs ONE to FIVE, built by initIntents from items 0
	 * to 4.
	 */
	private Intent intent_0;
	private Intent intent_1;
	private Intent intent_2;
	private Intent intent_3;
	private Intent intent_4;
	private Bitmap bit;
	private LinearLayout fullLayout;
	private ImageView full_img;
	private RadioButton radioButton_second;
	private RadioButton radioButton_third;
	private RadioButton radioButton_fourth;
	/**
	 * Window title text size minus 7, set in setParameter; for example, a title size of 20 gives
	 * tab text of 13.
	 */
	private int tabhost_text_size;
	/**
	 * Static so the static updateDate handler can clear the tabs.
	 */
	private static TabHost mHost;
	private static TabWidget tabWidget;
	/**
	 * Progress dialog handed in by a reload; dismissed and nulled when the rebuild finishes.
	 */
	private static CustomProgressDialog reloadDialog;
	/**
	 * Home page transaction created in startAmin and reused by every mountLevelDescription call,
	 * including reloads.
	 */
	static AyTransaction transaction;
	/**
	 * The most recently created instance; the static handlers, the reload path and the screen size
	 * getters use it as their context.
	 */
	private static SpotliveTabBarRootActivity main;
	/**
	 * taskTag saved in onCreate so a reload can restart the engine with the same tag.
	 */
	private static String tag;
	// 存放按钮的集合
	private List radioBtnList;
	/**
	 * False while the splash image is up; startAyanimBottom2Up sets it true when it hides the
	 * splash.
	 */
	public static boolean homePagePictureHasDimiss = false;

	private GetGuodutuTask guodutuTask;
	private StartSwitchAppTask appTask;
	private SpotliveBitmap webImage;
	/**
	 * Local splash bitmap used only on first launch; reset recycles it.
	 */
	private Bitmap bm_diyici;
	private SpotliveImageView siv_donghuatupian;
	private int currentTabIndex = 0;
	/**
	 * True for 1.5 s after a back press; a second press inside that window finishes the activity.
	 */
	boolean exit = false;
	/**
	 * Number of host timer ticks so far; read by the TimerTask in startCheckUpdateFastHostTimer.
	 */
	int taskCount = 0;
	private TimerTask task;
	private DalratorTimer dalratorTimer;
	/**
	 * Repaints all five buttons for the tab index in msg.arg1. Each button first gets the fallback
	 * icon, the default title and grey text. A button whose item exists takes the item's title,
	 * and if that item's icon has already arrived it gets the icon, selected or not. For example,
	 * with three items and arg1 = 1, buttons 3 and 4 keep the defaults and button 1 gets its
	 * selected icon and color.
	 */
	private Handler updateTabBar = new Handler() {
		public void handleMessage(Message msg) {
			int currentTab = msg.arg1;
			int size = radioBtnList.size();
			for (int i = 0; i < size; i++) {
				// The fallback is set before the item lookup so buttons with no item, or whose
				// icon is still downloading, still show an icon.
				Drawable drawable = SpotliveTabBarRootActivity.this
						.getResources().getDrawable(
								DalratorConfSetting.defaultFallbackResource);
				RadioButton radioButton = (RadioButton) radioBtnList.get(i);
				drawable.setBounds(0, 0, DalratorConfSetting.TabHostDrawableSize,
						DalratorConfSetting.TabHostDrawableSize);
				radioButton.setCompoundDrawables(null, drawable, null, null);

				String titleString = getResources().getString(
						ResourceLookup.getResourceId("R.string.tabbar_first"));
				// An index past the end of myNewsList throws here and is swallowed, leaving the
				// default title.
				try {
					Item item = (Item) myNewsList.get(i);
					titleString = item.getTitle();
				} catch (Exception e) {
				}
				radioButton.setText(titleString);
				radioButton.setTextSize(tabhost_text_size);
				radioButton.setTextColor(ColorPalette.colorGrey);

				// The map has an entry only after InitTabHost has finished for that item; until
				// then the fallback set above stays.
				if (tabBarDrawables != null && i < myNewsList.size()) {
					Item currentItem = (Item) myNewsList.get(i);
					HomeTabBarDrawable homeTabBarDrawable = (HomeTabBarDrawable) tabBarDrawables
							.get(currentItem.getItemId());
					if (homeTabBarDrawable != null) {
						if (i == currentTab) {
							drawable = homeTabBarDrawable.getSelect();
							radioButton.setTextColor(homeTabBarDrawable.selectColor);
						} else {
							drawable = homeTabBarDrawable.getUnselect();
						}
						drawable.setBounds(0, 0, homeTabBarDrawable.getW(),
								homeTabBarDrawable.getH());
						radioButton.setCompoundDrawables(null, drawable, null, null);
					}
				}
			}
		};
	};
	int currentIndex = 0;
	/**
	 * Listens to the intro banner pager. It shows the enter button only on the last page, which is
	 * index 2 for the three images in resArray.
	 */
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {

			currentIndex = position;
			viewPager.setCurrentItem(position);

			if (position == resArray.length - 1) {
				ayButton.setVisibility(View.VISIBLE);
			} else {
				ayButton.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Pages are the supplied views themselves, so each view serves as its own page key and
	 * isViewFromObject compares by identity.
	 */
	public class MyViewPagerAdapter extends PagerAdapter {
		private List mListViews;

		public MyViewPagerAdapter(List mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView((View) mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

	}

	MyViewPagerAdapter imagePagerAdapter;
	RelativeLayout imageIndicatorView;
	MutipleTouchViewPager viewPager;
	AyButton ayButton;
	/**
	 * Intro banner images, one pager page each, in this order.
	 */
	Integer[] resArray = {
			ResourceLookup.getResourceId("R.drawable.md_banner_1"),
			ResourceLookup.getResourceId("R.drawable.md_banner_2"),
			ResourceLookup.getResourceId("R.drawable.md_banner_3") };

	/**
	 * Makes the home level mount only once per onCreate, even if more than one host callback
	 * reports success.
	 */
	static boolean hasMountLevel = false;

	public static interface OnReloadListener {
		public void onReload(CustomProgressDialog progressdialog);
	}

	CustomProgressDialog hostDialog;

	/**
	 * Suffix added to every tab tag. changeSwitch increments it in updateList's reload branch, so
	 * tabs rebuilt after a reload get tags distinct from the cleared ones.
	 */
	private static int switchAppState = 0;

	static void changeSwitch() {
		switchAppState++;
	}

	private static boolean reload = false;
	/**
	 * On a pending reload, this clears the tabs, resets the tag suffix, rebuilds through
	 * main.updateList, drops the cached metrics, dismisses the reload dialog and saves user info
	 * again for a logged-in user. Because the tabs were just cleared, updateList sees no tab
	 * children and takes its non-reload branch. reload is cleared on every message.
	 */
	public static Handler updateDate = new Handler() {

		public void handleMessage(Message msg) {
			if (reload) {
				Message msg_ = new Message();
				msg_.what = switchAppState;
				updateDate.sendMessage(msg_);

				mHost.clearAllTabs();
				switchAppState = 0;
				main.updateList();

				dm = null;

				if (reloadDialog != null) {
					reloadDialog.dismiss();
					reloadDialog = null;
				}
				if (DalratorLoginAdapter.hasLogin()) {
					DalratorLoginAdapter.tagEditUserInfo();
					DalratorLoginAdapter.saveUserInfo(main,
							null);
				}
			}
			reload = false;
		}
	};

	/**
	 * Returns the live width or, with no metrics, the saved "dm_width", which is 0 if saveDm never
	 * ran.
	 */
	public static int getScreenWidth() {
		if (dm == null) {
			PreferenceUtil.init(main);
			return PreferenceUtil.getInt("dm_width", 0);
		} else {
			return dm.widthPixels;
		}
	}

	public static int getScreenHeight() {
		if (dm == null) {
			PreferenceUtil.init(main);
			return PreferenceUtil.getInt("dm_height", 0);
		} else {
			return dm.heightPixels;
		}
	}

	/**
	 * Same steps as reload(). It flags the reload, keeps the dialog, drops pending BaseTasks,
	 * restarts the engine with the saved tag and mounts the home level again. The tabs are rebuilt
	 * when updateList then runs with reload set.
	 */
	public static OnReloadListener onReloadListener = new OnReloadListener() {

		@Override
		public void onReload(CustomProgressDialog dialog) {
			reload = true;
			reloadDialog = dialog;

			BaseTask.deleteAllTask();

			SpotLiveEngine.instance.start(main, tag);
			SpotLiveEngine.instance.mountLevelDescription(transaction, main);
		}
	};

	/**
	 * Called from onDestroy. It clears the static state that would otherwise outlive the activity,
	 * recycles the owned bitmaps and unbinds drawables from the tab bar, splash and logo views.
	 */
	private void reset() {
		exit = false;
		if (tabBarDrawables != null) {
			tabBarDrawables.clear();
			tabBarDrawables = null;
		}
		DalratorConfSetting.viewOnHomePage = false;
		homePagePictureHasDimiss = false;
		if (dm != null) {
			dm = null;
		}
		if (bm_diyici != null && !bm_diyici.isRecycled()) {
			bm_diyici.recycle();
			bm_diyici = null;
		}
		ServerDataSynchroHandler.isRequesting = false;
		if (radioButtons != null) {
			radioButtons.clear();
		}
		if (bit != null && !bit.isRecycled()) {
			bit.recycle();
			bit = null;
		}
		if (radioderGroup != null) {
			MousekeTools.unbindDrawables(radioderGroup);
		}
		if (siv_donghuatupian != null) {
			MousekeTools.unbindDrawables(siv_donghuatupian);
		}
		if (fullLayout != null) {
			MousekeTools.unbindDrawables(fullLayout);
		}
		if (myNewsList != null) {
			myNewsList.clear();
		}
		if (radioBtnList != null) {
			radioBtnList.clear();
		}
	}

	/**
	 * arg1 carries the tab index the handler paints as selected; the handler does not read what.
	 */
	private void sendUpdateTabBarMsg(int index) {
		Message msg = new Message();
		msg.what = 1;
		msg.arg1 = index;
		updateTabBar.sendMessage(msg);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hasMountLevel = false;
		setParameter();

		DalratorConfSetting.map_state = checkGoogleMapClass();
		if (SpotLiveEngine.instance == null) {
			SpotLiveEngine.instance = new SpotLiveEngine(this);
		}
		SpotLiveEngine.instance.start(this, taskTag);

		tag = taskTag;
		SpotliveTabBarRootActivity.main = this;
		currentTabBarRootActivity = this;

		// Host selection happens before the timer, whose first tick may send a switch request to
		// that host.
		initHostFromSharedPreferences();
		startCheckUpdateFastHostTimer();

		if (SpotLiveEngine.instance == null) {
			MousekeTools.startDalrator(this);

			finish();
		} else {

			// The resource table is mounted only once, on first use; ResourceLookup.getResourceId calls below
			// need it.
			if (ResourceLookup.size() == 0) {
				// Resources are looked up by name through this table, so it must be mounted before
				// setContentView below.
				ResourceLookup
						.mountRessources("com.dalrator.apps.mingdeshuweike.R");
			}
			CrashApplication.getInstance().addActivity(this);
			setContentView(ResourceLookup
					.getResourceId("R.layout.com_bjrn_spotlive_foundation_activity_spotlivemainactivity_maintabhost"));
			homePagePictureHasDimiss = false;
			startAmin();
			findHost();
			findAndSetRadioButtons();

			setTabHostBg();

			// GetCurrentHostTask.showSwitchDialog runs after the layout is set, so a dialog has a
			// window to attach to.
			GetCurrentHostTask.showSwitchDialog(this);
			initCookies();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first ACTION_DOWN of a back press is consumed and routed to showExitDialog.
		// Repeats, key-ups and all other keys go to the system.
		boolean hasProessed = false; // 是否处理
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				showExitDialog();
				return true; // 不在处理
			}
		}
		if (!hasProessed)
			hasProessed = super.dispatchKeyEvent(event); // 交给系统处理
		return hasProessed;
	}

	/**
	 * First press: a toast, exit set to true, and a reset to false queued 1.5 s later. A second
	 * press within 1.5 s finds exit true and finishes. For example, presses at 0 s and 1 s exit,
	 * while presses at 0 s and 2 s show the toast twice.
	 */
	private void showExitDialog() {
		if (!exit) {
			Toast.makeText(this,
					getResources().getString(ResourceLookup.getResourceId("R.string.exit_app")),
					Toast.LENGTH_SHORT).show();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					exit = false;

				}
			}, 1500);
		}
		if (exit) {
			finish();
		}
		exit = true;
	}

	/**
	 * Package-level entry point for a reload; it does the same work as onReloadListener.
	 */
	static void reload(CustomProgressDialog dialog) {
		reload = true;
		reloadDialog = dialog;

		BaseTask.deleteAllTask();

		SpotLiveEngine.instance.start(main, tag);
		SpotLiveEngine.instance.mountLevelDescription(transaction, main);
	}

	@Override
	protected void onResume() {
		super.onResume();
		DalratorConfSetting.viewOnHomePage = true;
		setRadioBtnTextColor(currentTabIndex);

		if (currentTabIndex == 0) {
			radioderGroup.check(ResourceLookup.getResourceId("R.id.homeBtn"));
			if (myNewsList != null && myNewsList.size() > 0) {
				Item item = (Item) myNewsList.get(0);
				saveNextLevelData(item);
			}
		}
		if (dm == null) {
			dm = getResources().getDisplayMetrics();
			MousekeTools.setupScreenLayout(dm.widthPixels,
					dm.heightPixels);
			saveDm(dm);
		}
	}

	/**
	 * Persists the size so getScreenWidth and getScreenHeight can answer while dm is null.
	 */
	private void saveDm(DisplayMetrics dm) {
		PreferenceUtil.init(this);
		PreferenceUtil.commitInt("dm_width", dm.widthPixels);
		PreferenceUtil.commitInt("dm_height", dm.heightPixels);
	}

	@Override
	protected void onPause() {
		super.onPause();
		DalratorConfSetting.viewOnHomePage = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		reset();
		if (appTask != null && !appTask.isCancelled()) {
			SpotLiveEngine.notify_DeleteTask();
			appTask.cancel(true);
			appTask = null;
		}
		if (SpotLiveEngine.instance != null) {
			SpotLiveEngine.instance.stopUpdateGps();

			SpotLiveEngine.instance.stop();
			SpotLiveEngine.instance = null;
		}
		System.exit(0);
	}

	@Override
	public void updateList() {

		initItemList(DalratorConfSetting.HomePageId);

		// With no items, the splash stays visible and the update check is not started from here;
		// initUi then shows the no-data dialog.
		if (myNewsList.size() > 0) {
			startAyanimBottom2Up();
		}

		// On a reload with existing tabs, the tabs are cleared, get new tags (so each starts a new
		// screen for its item) and reload is reset; otherwise the host timer starts and, for that
		// one app, user info is saved again 3 s later.
		if (reload && tabWidget.getChildCount() > 0) {
			currentTabIndex = 0;
			mHost.setCurrentTab(currentTabIndex);
			mHost.clearAllTabs();
			changeSwitch();
			reload = false;
			if (reloadDialog != null && reloadDialog.isShowing()) {
				reloadDialog.dismiss();
				reloadDialog = null;
			}
			if (DalratorLoginAdapter.hasLogin()) {
				DalratorLoginAdapter.tagEditUserInfo();
				DalratorLoginAdapter.saveUserInfo(this, null);
			}
		} else {
			GetCurrentHostTask.startDalratorTimer(this);
			if (CurrentApp.currentAppIsWuliushijie()
					&& DalratorLoginAdapter.hasLogin()) {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						DalratorLoginAdapter.tagEditUserInfo();
						DalratorLoginAdapter.saveUserInfo(
								SpotliveTabBarRootActivity.this, null);
					}
				}, 3000);
			}
		}
		// isUpdata marks that updateList has run at least once.
		isUpdata = true;

		if (currentTabIndex == 0) {
			radioderGroup.check(ResourceLookup.getResourceId("R.id.homeBtn"));
			if (myNewsList != null && myNewsList.size() > 0) {
				Item item = (Item) myNewsList.get(0);
				saveNextLevelData(item);
			}
		}
		// initUi must follow initItemList and saveNextLevelData, because it trims the list and
		// builds intents from it.
		initUi();

		// Error logs are sent 5 s later, after the home screen has been built.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				PostErrLog.sendErrTask(SpotliveTabBarRootActivity.this);
			}
		}, 5000);
		fullLayout.setVisibility(View.GONE);
	}

	private void initItemList(long id) {
		myNewsList = MousekeTools.getShowItems(id, 0, 1);
	}

	/**
	 * 设置屏幕参数
	 */
	private void setParameter() {
		// Keeps dm and the screen layout helper in step from the start, before onResume runs.
		dm = getResources().getDisplayMetrics();
		MousekeTools.setupScreenLayout(dm.widthPixels,
				dm.heightPixels);
		tabhost_text_size = DalratorConfSetting.window_title_txtsize - 7;
	}

	/**
	 * 设置背景
	 */
	private void setTabHostBg() {
		// Loads the logo bitmap once, keeps it in bit, and shows it in the full-screen overlay
		// until updateList hides the overlay.
		fullLayout = (LinearLayout) this
				.findViewById(ResourceLookup.getResourceId("R.id.ifFullParent"));
		full_img = (ImageView) this.findViewById(ResourceLookup.getResourceId("R.id.imgFull"));
		if (bit == null) {
			bit = DalratorConfSetting.readBitMap(getApplicationContext(),
					ResourceLookup.getResourceId("R.drawable.logo_touming"));

		}
		full_img.setImageBitmap(bit);
	}

	/**
	 * The fixed order homeBtn, btn1, btn2, btn3, moreBtn gives the button index i that matches
	 * item i, the tab tags ONE to FIVE and the checked ids in onCheckedChanged.
	 */
	private void findAndSetRadioButtons() {
		radioButtons = new ArrayList();
		radioButton_first = (RadioButton) findViewById(ResourceLookup.getResourceId("R.id.homeBtn"));
		radioButton_second = (RadioButton) findViewById(ResourceLookup.getResourceId("R.id.btn1"));
		radioButton_third = (RadioButton) findViewById(ResourceLookup.getResourceId("R.id.btn2"));
		radioButton_fourth = (RadioButton) findViewById(ResourceLookup.getResourceId("R.id.btn3"));
		radioButton_fifth = (RadioButton) findViewById(ResourceLookup.getResourceId("R.id.moreBtn"));

		radioBtnList = new ArrayList();
		radioBtnList.add(radioButton_first);
		radioBtnList.add(radioButton_second);
		radioBtnList.add(radioButton_third);
		radioBtnList.add(radioButton_fourth);
		radioBtnList.add(radioButton_fifth);

		initDefaultRadioButton();
	}

	private void findHost() {
		// Depends on main already pointing at this instance; see onCreate.
		mHost = main.getTabHost();
		tabWidget = mHost.getTabWidget();
		radioderGroup = (RadioGroup) findViewById(ResourceLookup.getResourceId("R.id.tab_radiogroup"));
	}

	private void startAmin() {
		// The transaction targets the home page id and is kept static for later mounts and
		// reloads.
		transaction = new AyTransaction(DalratorConfSetting.HomePageId, null, 0);
		siv_donghuatupian = (SpotliveImageView) findViewById(ResourceLookup.getResourceId("R.id.bjrnLogo"));
		siv_donghuatupian.setVisibility(View.VISIBLE);
		startAyanimUp2Bottom();
	}

	// 记载是否已经显示了banner
	private void saveTagOfShowBanner() {
		// Writes the marker only when it isn't already stored.
		PreferenceUtil.init(this);
		String tag = PreferenceUtil.getString("tagOfBanner", "");
		if (tag == null || !tag.equals(tagOfShowBanner)) {
			PreferenceUtil.commitString("tagOfBanner", tagOfShowBanner);
		}
	}

	// 除去显示banner的用户记录
	public static void cancelShowBannerTag(Context context) {
		// Only the app that shows the banner keeps the marker; in every other app this does
		// nothing.
		if (CurrentApp.currentAppIsXinshijie()) {
			PreferenceUtil.init(context);
			PreferenceUtil.commitString("tagOfBanner", "");
		}
	}

	/**
	 * Returns true for every other app, so only the currentAppIsXinshijie app can see the banner,
	 * and only until the marker is saved. An empty or missing value counts as not shown.
	 */
	public static boolean hasShowBanner(Context context) {
		if (CurrentApp.currentAppIsXinshijie()) {
			PreferenceUtil.init(context);
			String tag = PreferenceUtil.getString("tagOfBanner", "");
			if (tag != null && tag.equals(tagOfShowBanner)) {
				return true;
			}
		} else {
			return true;
		}
		return false;
	}

	/**
	 * The banner appears once per install for that one app. In every case this hides the splash,
	 * marks it dismissed, enables the tab bar and starts GetGuodutuTask, whose listener turns an
	 * update notice into a dialog.
	 */
	private void startAyanimBottom2Up() {
		if (CurrentApp.currentAppIsXinshijie() && !hasShowBanner(this)) {
			saveTagOfShowBanner();
			imageIndicatorView = (RelativeLayout) this
					.findViewById(ResourceLookup.getResourceId("R.id.indicate_view"));
			imageIndicatorView.setVisibility(View.VISIBLE);
			viewPager = (MutipleTouchViewPager) imageIndicatorView
					.findViewById(ResourceLookup.getResourceId("R.id.photo_album_viewpager"));

			// ImageView
			int count = resArray.length;
			List listViews = new ArrayList();
			for (int i = 0; i < count; i++) {
				ImageView iv = new ImageView(this);
				iv.setImageResource(resArray[i]);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				listViews.add(iv);
			}

			// ViewPager Adapter
			imagePagerAdapter = new MyViewPagerAdapter(listViews);
			viewPager.setAdapter(imagePagerAdapter);
			viewPager.setOnPageChangeListener(pageListener);
			viewPager.setCurrentItem(currentIndex, true);

			ayButton = (AyButton) this
					.findViewById(ResourceLookup.getResourceId("R.id.indicate_view_enter"));
			ayButton.setText("立即体验");
			ayButton.setBackGroundResource(
					ResourceLookup.getResourceId("R.drawable.bg_gary_bian_gary_pad_big"),
					ResourceLookup.getResourceId("R.drawable.bg_gary_bian_gary_pad_big"),
					ColorPalette.colorGrey, ColorPalette.colorWhite);
			ayButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (AvoidDoubleClick.clickAble()) {
						imageIndicatorView.setVisibility(View.GONE);
					}
				}
			});
		}
		// Hiding the splash here is what ends the startup screen once items exist.
		homePagePictureHasDimiss = true;
		siv_donghuatupian.setVisibility(View.GONE);
		mainLayoutEnabled(true);

		// 更新提示
		guodutuTask = new GetGuodutuTask(this);
		guodutuTask.setUpdateListener(new GetGuodutuTask.UpdateListener() {

			@Override
			public void onMustUpdate(String msg, final String url) {
				AyDialog dialog = new AyDialog(SpotliveTabBarRootActivity.this);
				dialog.show("更新提示", msg);
				dialog.hideCancelBtn();
				dialog.dialogNeverDismiss();
				dialog.setListener(new AyDialog.AyDialogListener() {
					@Override
					public void afterClick() {

						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								ActivityHolder.exitApp();
							}
						}, 2000);
						Uri uri = Uri.parse(url);
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(it);
					}
				});
			}

			@Override
			public void onCanUpdate(String msg, final String url) {
				AyDialog dialog = new AyDialog(SpotliveTabBarRootActivity.this);
				dialog.show("更新提示", msg);
				dialog.setListener(new AyDialog.AyDialogListener() {
					@Override
					public void afterClick() {
						Uri uri = Uri.parse(url);
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(it);
					}
				});
			}
		});
		guodutuTask.setTag(taskTag);
		guodutuTask.executeFirst();
	}

	/**
	 * Chooses the splash image. On first launch (no "first_in" setting), except in the
	 * currentAppIsGuojiaxincailiao app, it shows the local default image and writes the marker.
	 * Otherwise it loads the server image URL built with the stored modify time, "0" if none is
	 * stored. It then picks the best host and mounts the home level once on either success.
	 */
	private void startAyanimUp2Bottom() {
		// 首次需加载默认图片
		PostImageState pis = MousekeTools.getImagePis(SpotLiveEngine.AppId
				+ "", "0", DalratorConfSetting.backGroundImageSize, "transition",
				"0_0");
		VarSetting var = MousekeTools.getAppSettingHandler()
				.readSingleSettingWithKey("modify_time_Name",
						"modify_time_Domain");
		String modifyTime = var == null ? "0" : var.getValue();
		String url_diyici = MousekeTools.makeImageUrl(null, modifyTime, pis);
		VarSetting var_diyici = MousekeTools.getAppSettingHandler()
				.readSingleSettingWithKey("first_in_Name", "first_in_Domain");
		if (var_diyici == null && !CurrentApp.currentAppIsGuojiaxincailiao()) {
			bm_diyici = DalratorConfSetting.readlLocalBitMap(
					getApplicationContext(),
					DalratorConfSetting.homeBgDefaultImgRes);
			siv_donghuatupian.setImageBitmap(bm_diyici);
			MousekeTools.getAppSettingHandler().writeSetting(
					"first_in_Name", "diyici", "first_in_Domain");
		} else {
			siv_donghuatupian.setImageUrl("true", url_diyici, pis, null, null);
		}
		GetCurrentHostTask.initBestHost(this, new GetCurrentHostTask.HostListener() {

			@Override
			public void onOtherSuccess() {
				if (!hasMountLevel) {
					SpotLiveEngine.instance.mountLevelDescription(transaction,
							SpotliveTabBarRootActivity.this);
					hasMountLevel = true;
				}
			}

			@Override
			public void onFailed() {
			}

			@Override
			public void onChinaSuccess() {
				if (!hasMountLevel) {
					SpotLiveEngine.instance.mountLevelDescription(transaction,
							SpotliveTabBarRootActivity.this);
					hasMountLevel = true;
				}
			}
		});

	}

	/**
	 * Keeps the first mostSize items and drops the rest. For example, 7 items leave items 0 to 4,
	 * and the list is replaced by a new one.
	 */
	private void cutMoreItems() {
		int newsSize = myNewsList.size();
		if (newsSize <= mostSize) {
			return;
		} else {
			List showList = new ArrayList();
			for (int i = 0; i < mostSize; i++) {
				showList.add(myNewsList.get(i));
			}
			myNewsList.clear();
			myNewsList = showList;
		}
	}

	/**
	 * Matches the five buttons, five intents and five tab tags.
	 */
	private static final int mostSize = 5;

	/**
	 * Builds the visible tab bar from the trimmed list. An empty list shows a dialog offering to
	 * finish but still runs on, hiding all buttons. Tabs are added in order with the suffix; for
	 * example, 3 items with switchAppState 1 give ONE1, TWO1, THREE1. The change listener is
	 * attached only after the tabs exist.
	 */
	private void initUi() {
		// 计算item个数
		cutMoreItems();
		int newsSize = myNewsList.size();

		if (newsSize == 0) {
			// 没有数据

			AyDialog dialog = new AyDialog(this);
			dialog.setListener(new AyDialog.AyDialogListener() {

				@Override
				public void afterClick() {
					finish();
				}
			});
			dialog.show(null, "可能是由于网络原因没能获取到数据，是否重启程序");
		}
		initRadioButton(myNewsList);

		initIntents(myNewsList);
		if (newsSize >= 1) {
			mHost.addTab(mHost.newTabSpec("ONE" + switchAppState)
					.setIndicator("ONE" + switchAppState).setContent(intent_0));
		}
		if (newsSize >= 2) {
			mHost.addTab(mHost.newTabSpec("TWO" + switchAppState)
					.setIndicator("TWO" + switchAppState).setContent(intent_1));
		}
		if (newsSize >= 3) {
			mHost.addTab(mHost.newTabSpec("THREE" + switchAppState)
					.setIndicator("THREE" + switchAppState)
					.setContent(intent_2));
		}
		if (newsSize >= 4) {
			mHost.addTab(mHost.newTabSpec("FOUR" + switchAppState)
					.setIndicator("FOUR" + switchAppState).setContent(intent_3));
		}
		if (newsSize >= 5) {
			mHost.addTab(mHost.newTabSpec("FIVE" + switchAppState)
					.setIndicator("FIVE" + switchAppState).setContent(intent_4));
		}
		radioderGroup.setOnCheckedChangeListener(this);

		mainLayoutEnabled(false);
	}

	/**
	 * Toggles the enabled state of both the radio group and the TabHost together.
	 */
	private void mainLayoutEnabled(boolean b) {
		radioderGroup.setEnabled(b);
		mHost.setEnabled(b);
	}

	/**
	 * Gives every button the fallback icon, the default title and grey text before any item data
	 * exists.
	 */
	private void initDefaultRadioButton() {
		int size = radioBtnList.size();
		for (int i = 0; i < size; i++) {
			RadioButton rb = (RadioButton) radioBtnList.get(i);
			Drawable drawable = getResources().getDrawable(
					DalratorConfSetting.defaultFallbackResource);
			drawable.setBounds(0, 0, DalratorConfSetting.TabHostDrawableSize,
					DalratorConfSetting.TabHostDrawableSize);
			rb.setCompoundDrawables(null, drawable, null, null);
			rb.setText(getResources().getString(
					ResourceLookup.getResourceId("R.string.tabbar_first")));
			rb.setTextSize(tabhost_text_size);
			rb.setTextColor(ColorPalette.colorGrey);
		}
	}

	/**
	 * Parses the item's type as an int, which throws if it is not numeric, and asks the engine for
	 * the activity class registered for that type.
	 */
	private Intent getIntentAtPosition(int position) {
		return new Intent(
				this,
				SpotLiveEngine.instance
						.getLevelTypeInstanceClass(Integer
								.parseInt(((Item) myNewsList.get(position))
										.getType())));
	}

	/**
	 * Builds one intent per item and shows exactly that many buttons. No case above 5 is needed
	 * because cutMoreItems runs first.
	 */
	private void initIntents(List myNewsList) {
		int size = myNewsList.size();
		// With exactly one item this is skipped here; onResume and updateList save the first item
		// anyway when currentTabIndex is 0.
		if (size > 1) {
			saveNextLevelData((Item) myNewsList.get(0));
		}
		AyLog.d(TAG, "size=>" + size);
		switch (size) {
		case 0:
			radioButton_first.setVisibility(View.GONE);
			radioButton_second.setVisibility(View.GONE);
			radioButton_third.setVisibility(View.GONE);
			radioButton_fourth.setVisibility(View.GONE);
			radioButton_fifth.setVisibility(View.GONE);
			break;
		case 1:
			intent_0 = getIntentAtPosition(0);
			radioButton_first.setVisibility(View.VISIBLE);
			radioButton_second.setVisibility(View.GONE);
			radioButton_third.setVisibility(View.GONE);
			radioButton_fourth.setVisibility(View.GONE);
			radioButton_fifth.setVisibility(View.GONE);
			break;
		case 2:
			intent_0 = getIntentAtPosition(0);
			intent_1 = getIntentAtPosition(1);
			radioButton_first.setVisibility(View.VISIBLE);
			radioButton_second.setVisibility(View.VISIBLE);
			radioButton_third.setVisibility(View.GONE);
			radioButton_fourth.setVisibility(View.GONE);
			radioButton_fifth.setVisibility(View.GONE);
			break;
		case 3:
			intent_0 = getIntentAtPosition(0);
			intent_1 = getIntentAtPosition(1);
			intent_2 = getIntentAtPosition(2);
			radioButton_first.setVisibility(View.VISIBLE);
			radioButton_second.setVisibility(View.VISIBLE);
			radioButton_third.setVisibility(View.VISIBLE);
			radioButton_fourth.setVisibility(View.GONE);
			radioButton_fifth.setVisibility(View.GONE);
			break;
		case 4:
			intent_0 = getIntentAtPosition(0);
			intent_1 = getIntentAtPosition(1);
			intent_2 = getIntentAtPosition(2);
			intent_3 = getIntentAtPosition(3);
			radioButton_first.setVisibility(View.VISIBLE);
			radioButton_second.setVisibility(View.VISIBLE);
			radioButton_third.setVisibility(View.VISIBLE);
			radioButton_fourth.setVisibility(View.VISIBLE);
			radioButton_fifth.setVisibility(View.GONE);
			break;
		case 5:
			intent_0 = getIntentAtPosition(0);
			intent_1 = getIntentAtPosition(1);
			intent_2 = getIntentAtPosition(2);
			intent_3 = getIntentAtPosition(3);
			intent_4 = getIntentAtPosition(4);
			radioButton_first.setVisibility(View.VISIBLE);
			radioButton_second.setVisibility(View.VISIBLE);
			radioButton_third.setVisibility(View.VISIBLE);
			radioButton_fourth.setVisibility(View.VISIBLE);
			radioButton_fifth.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Fills radioButtons with the first n buttons for n items (none for 0), then starts the icon
	 * load and sets the title for each one.
	 */
	private void initRadioButton(List myNewsList) {
		int newsSize = myNewsList.size();
		radioButtons.clear();
		switch (newsSize) {
		case 1:
			radioButtons.add(radioButton_first);
			break;
		case 2:
			radioButtons.add(radioButton_first);
			radioButtons.add(radioButton_second);
			break;
		case 3:
			radioButtons.add(radioButton_first);
			radioButtons.add(radioButton_second);
			radioButtons.add(radioButton_third);
			break;
		case 4:
			radioButtons.add(radioButton_first);
			radioButtons.add(radioButton_second);
			radioButtons.add(radioButton_third);
			radioButtons.add(radioButton_fourth);
			break;
		case 5:
			radioButtons.add(radioButton_first);
			radioButtons.add(radioButton_second);
			radioButtons.add(radioButton_third);
			radioButtons.add(radioButton_fourth);
			radioButtons.add(radioButton_fifth);
			break;
		default:
			break;
		}

		// 设置图标的步骤
		for (int i = 0; i < radioButtons.size(); i++) {
			setRadioButton(myNewsList, i, (RadioButton) radioButtons.get(i));
		}
	}

	/**
	 * Describes the item's icon as an image request and loads it asynchronously through
	 * InitTabHost. The title and text size are set right away, so a button shows its text before
	 * its icon arrives.
	 */
	private void setRadioButton(List list, int i, final RadioButton radioButton) {
		Item item = (Item) list.get(i);
		PostImageState pis = new PostImageState();
		pis.setId(item.getItemId() + "");
		pis.setAyNative("1");
		pis.setSize(DalratorConfSetting.backGroundImageSize);
		pis.setType("item");

		InitTabHost init = new InitTabHost(item.getItemId(), item.getTime(),
				radioButton, pis);
		init.execute();

		radioButton.setTextSize(tabhost_text_size);
		try {
			radioButton.setText(item.getTitle());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Downloads one tab icon off the UI thread, then splits it into selected and unselected
	 * drawables on the UI thread and stores them in tabBarDrawables under the item id.
	 */
	class InitTabHost extends AsyncTask<String, Object, Bitmap> {
		private PostImageState pis;
		private Long itemId;
		private RadioButton radioButton;
		private String modifyTime;

		public InitTabHost(Long itemId, String time, RadioButton radioButton,
				PostImageState pis) {
			this.itemId = itemId;
			this.radioButton = radioButton;
			this.modifyTime = time;
			this.pis = pis;
			if (tabBarDrawables == null) {
				tabBarDrawables = new HashMap();
			}
		}

		@Override
		protected Bitmap doInBackground(String... params) {

			BitmapDisplaySize size = new BitmapDisplaySize();
			size.setWidth(DalratorConfSetting.TabHostDrawableSize);
			size.setHeight(0);

			String url = MousekeTools.makeImageUrl(null, modifyTime, pis);
			// The download width is TabHostDrawableSize; setModifyBitmap is set on pis before the
			// bitmap is fetched.
			webImage = new SpotliveBitmap(url, pis, null, size);
			pis.setModifyBitmap(true);
			return webImage
					.getBitmap(SpotliveTabBarRootActivity.this);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			if (result != null) {
				Bitmap bitmap = MousekeTools.getAyBitmap(result,
						DalratorConfSetting.TabHostDrawableSize, 0);
				int height = bitmap.getHeight();
				int width = bitmap.getWidth();
				HomeTabBarDrawable homeTabBarDrawable = new HomeTabBarDrawable();
				// A tall image counts as a two-state sprite, with the top half unselected and the
				// bottom half selected. For example, 60x130 gives 130 > 90, so it splits into two
				// 60x65 halves. A 60x60 image is used for both states with square bounds.
				if (height > width * 1.5) {
					Bitmap topHalf = MousekeTools.cutBitmap(bitmap, 0, 0,
							width, height / 2);
					Bitmap bottomHalf = MousekeTools.cutBitmap(bitmap, 0,
							height / 2, width, height / 2);
					Drawable select = new BitmapDrawable(bottomHalf);
					if (select != null) {
						select.setBounds(0, 0, width, height / 2);
					}
					Drawable unselect = new BitmapDrawable(topHalf);
					if (unselect != null) {
						unselect.setBounds(0, 0, width, height / 2);
					}
					homeTabBarDrawable.setSelect(select);
					homeTabBarDrawable.setUnselect(unselect);
					homeTabBarDrawable.setW(width);
					homeTabBarDrawable.setH(height / 2);
				} else {
					Drawable select = new BitmapDrawable(bitmap);
					if (select != null) {
						select.setBounds(0, 0, width, width);
					}
					Drawable unselect = select;
					homeTabBarDrawable.setSelect(select);
					homeTabBarDrawable.setUnselect(unselect);
					homeTabBarDrawable.setW(width);
					homeTabBarDrawable.setH(width);
				}
				Drawable drawable;
				// The drawable is stored before painting, so later repaints by updateTabBar and
				// setRadioBtnTextColor can find it.
				tabBarDrawables.put(itemId, homeTabBarDrawable);
				// currentTabIndex is the index of the current tab, so only the item at that index gets the
				// selected icon and color when its image arrives; the others get the unselected
				// one.
				Item item = (Item) myNewsList.get(currentTabIndex);
				if (item.getItemId().longValue() == itemId.longValue()) {
					radioButton.setTextColor(homeTabBarDrawable.selectColor);
					drawable = homeTabBarDrawable.getSelect();
				} else {
					drawable = homeTabBarDrawable.getUnselect();
				}
				drawable.setBounds(0, 0, homeTabBarDrawable.getW(),
						homeTabBarDrawable.getH());
				radioButton.setCompoundDrawables(null, drawable, null, null);

			}
		}
	}

	/**
	 * Returns at once if position hasn't changed. The first call (lastPosition -1) gives button 0
	 * the text color from item 0's icon, puts the selected icon on the button at position and
	 * greys the rest. Later calls grey the previous button's text, give the new button its
	 * selected icon and color and restore the previous unselected icon. Any exception in that
	 * branch is swallowed.
	 */
	final void setRadioBtnTextColor(int position) {
		if (position == lastPosition) {
			return;
		}

		// Both defaults are grey; only a downloaded drawable's selectColor changes the selected
		// text.
		int selectColor = ColorPalette.colorGrey;
		int noselectColor = ColorPalette.colorGrey;
		if (lastPosition != -1) {
			RadioButton lastRadioButton = (RadioButton) radioButtons
					.get(lastPosition);

			lastRadioButton.setTextColor(noselectColor);

			try {
				if (tabBarDrawables != null && myNewsList.size() > 0) {
					Item item = (Item) myNewsList.get(position);
					long id = item.getItemId();
					HomeTabBarDrawable bdrawable = (HomeTabBarDrawable) tabBarDrawables
							.get(id);
					if (bdrawable != null) {
						Drawable selectDr = bdrawable.getSelect();
						RadioButton radioButton = (RadioButton) radioButtons
								.get(position);
						radioButton.setTextColor(bdrawable.selectColor);
						selectDr.setBounds(0, 0, bdrawable.getW(),
								bdrawable.getH());
						radioButton.setCompoundDrawables(null, selectDr, null,
								null);
					}
					Item lastitem = (Item) myNewsList.get(lastPosition);
					long lastid = lastitem.getItemId();
					HomeTabBarDrawable lastbdrawable = (HomeTabBarDrawable) tabBarDrawables
							.get(lastid);
					if (lastbdrawable != null) {
						Drawable noSelectDr = lastbdrawable.getUnselect();
						noSelectDr.setBounds(0, 0, lastbdrawable.getW(),
								lastbdrawable.getH());
						((RadioButton) radioButtons.get(lastPosition)).setCompoundDrawables(
								null, noSelectDr, null, null);
					}
				}
			} catch (Exception e) {
			}

		} else {
			int size = radioButtons.size();

			if (size > 0) {
				for (int i = 0; i < size; i++) {
					if (i == 0) {
						if (myNewsList.size() > 0) {
							Item item = (Item) myNewsList.get(i);
							long itemid = item.getItemId();
							HomeTabBarDrawable homeTabBarDrawable = (HomeTabBarDrawable) tabBarDrawables
									.get(itemid);
							selectColor = homeTabBarDrawable.selectColor;
							Drawable drawablef = homeTabBarDrawable.getSelect();
							drawablef.setBounds(0, 0, homeTabBarDrawable.getW(),
									homeTabBarDrawable.getH());
							((RadioButton) radioButtons.get(position)).setCompoundDrawables(null,
									drawablef, null, null);
						}
						((RadioButton) radioButtons.get(i)).setTextColor(selectColor);

					} else {
						((RadioButton) radioButtons.get(i)).setTextColor(noselectColor);

					}
				}
			}
		}
		// Recorded last, so the next call knows which button to restore.
		lastPosition = position;
	}

	/**
	 * -1 means no button has been painted yet, which selects the first-call branch above.
	 */
	private int lastPosition = -1;

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		if (checkedId == ResourceLookup.getResourceId("R.id.homeBtn")) {
			sendUpdateTabBarMsg(0);
			if (myNewsList.size() >= 1) {
				currentTabIndex = 0;
				Item item = (Item) myNewsList.get(currentTabIndex);
				FavoriteTools.initFavoritePath();
				saveNextLevelData(item);
				mHost.setCurrentTabByTag("ONE" + switchAppState);
			} else {
				toastNoDataInfo();
			}
		} else if (checkedId == ResourceLookup.getResourceId("R.id.btn1")) {
			sendUpdateTabBarMsg(1);

			if (myNewsList.size() >= 2) {
				currentTabIndex = 1;
				Item item = (Item) myNewsList.get(currentTabIndex);
				FavoriteTools.initFavoritePath();
				saveNextLevelData(item);
				mHost.setCurrentTabByTag("TWO" + switchAppState);
			} else {
				toastNoDataInfo();
			}
		} else if (checkedId == ResourceLookup.getResourceId("R.id.btn2")) {
			sendUpdateTabBarMsg(2);
			if (myNewsList.size() >= 3) {
				currentTabIndex = 2;
				Item item = (Item) myNewsList.get(currentTabIndex);
				FavoriteTools.initFavoritePath();
				saveNextLevelData(item);
				mHost.setCurrentTabByTag("THREE" + switchAppState);
			} else {
				toastNoDataInfo();
			}
		} else if (checkedId == ResourceLookup.getResourceId("R.id.btn3")) {
			sendUpdateTabBarMsg(3);
			if (myNewsList.size() >= 4) {
				currentTabIndex = 3;
				Item item = (Item) myNewsList.get(currentTabIndex);
				FavoriteTools.initFavoritePath();
				saveNextLevelData(item);
				mHost.setCurrentTabByTag("FOUR" + switchAppState);
			} else {
				toastNoDataInfo();
			}
		} else if (checkedId == ResourceLookup.getResourceId("R.id.moreBtn")) {
			sendUpdateTabBarMsg(4);
			if (myNewsList.size() >= 5) {
				currentTabIndex = 4;
				Item item = (Item) myNewsList.get(currentTabIndex);
				FavoriteTools.initFavoritePath();
				saveNextLevelData(item);
				mHost.setCurrentTabByTag("FIVE" + switchAppState);
			} else {
				toastNoDataInfo();
			}
		}

	}

	private void toastNoDataInfo() {
		Toast.makeText(getApplicationContext(),
				getResources().getString(ResourceLookup.getResourceId("R.string.server_no_data")),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Stores the chosen item's parent id, item id, numeric type, theme (option1) and spot layout
	 * in the "next_ui" preferences, creating the shared handle if needed. Each value is committed
	 * on its own.
	 */
	private void saveNextLevelData(Item item) {
		if (SpotLiveEngine.userInfo == null) {
			SpotLiveEngine.userInfo = getSharedPreferences("next_ui", Context.MODE_PRIVATE);
		}
		SpotLiveEngine.userInfo.edit().putLong("parentId", item.getParentId())
				.commit();
		SpotLiveEngine.userInfo.edit().putLong("itemId", item.getItemId())
				.commit();
		SpotLiveEngine.userInfo.edit()
				.putInt("type", Integer.parseInt(item.getType())).commit();
		SpotLiveEngine.userInfo.edit().putString("theme", item.getOption1())
				.commit();
		SpotLiveEngine.userInfo.edit()
				.putLong("spotlayout", item.getSpotLayout()).commit();
	}

	@Override
	public void spotliveOnResume() {

	}

	@Override
	public void spotliveOnPause() {

	}

	@Override
	public void setAyTitle(String title) {

	}

	@Override
	public void ayRecycle() {

	}

	@Override
	public void showProgressDialog() {

	}

	/**
	 * Posts to the configured URL with the app key appended, with parameters added by
	 * Req_Switch_App from the current secret key. A result code of 0 whose content parses gets
	 * saved through saveNewData.
	 */
	class StartSwitchAppTask extends BaseTask {
		private String url = DalratorConfSetting.GetGuodutu_URL;
		String appkey;

		public StartSwitchAppTask(Context context, String appkey) {
			super(context);
			this.appkey = appkey;
		}

		@Override
		protected AyResponse doInBackground(String... params) {
			// url is a field, so this appends the key to the stored value, and the appended value
			// is what onPostExecute passes on.
			url += appkey;

			HttpPost request = new HttpPost(url);

			Req_Switch_App requestor = new Req_Switch_App(false,
					SpotLiveEngine.SecretKey);
			requestor.processHttpParams(request, null);

			return MousekeTools.sendRequest(request, context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(AyResponse result) {
			super.onPostExecute(result);

			if (result.getResultCode() == 0) {
				String content = result.getContent();
				ServerDataFromQrcode data = JsonParser
						.getDataFromQrcode(content);
				if (data != null)
					saveNewData(data, url);
			}
		}
	}

	/**
	 * Swaps the local data to another app. It keeps the old secret key, forgets the registration
	 * flag, stores the new key, app id, modify time and server name, then deletes item
	 * descriptions, items, messages, favorites, push history and the shopping cart.
	 */
	private void saveNewData(ServerDataFromQrcode data, String url) {
		MousekeTools.getAppSettingHandler().writeSetting("old_secretkey_name",
				SpotLiveEngine.SecretKey, "old_secretkey_domain");
		MousekeTools.getAppSettingHandler().deleteSingleSetting(
				"isRegistered_name", "isRegistered_domain");
		MousekeTools.getAppSettingHandler().writeSetting("uni_key",
				data.getSecretKey(), "dalrator");
		MousekeTools.getAppSettingHandler().writeSetting("appid_name",
				data.getApp_id(), "appid_domain");
		MousekeTools.getAppSettingHandler().writeSetting(
				"modify_time_Name", data.getModify_time(),
				"modify_time_Domain");
		MousekeTools.getAppSettingHandler().writeSetting(
				"push_title_Name", data.getServer_name(), "push_title_Domain");
		Item.deleteDesc();
		SpotLiveEngine.itemDao.deleteAll();
		SpotLiveEngine.userMessageDao.deleteAll();
		SpotLiveEngine.favoriteDao.deleteAll();
		SpotLiveEngine.pushHistoryDao.deleteAll();
		if (ShoppingPeople.shoppingPeople != null) {
			ShoppingPeople.shoppingPeople.clearShoppingCat();
		}
	}

	/**
	 * Reads "appkey" from the launching intent's data URI and loads the stored key into SecretKey,
	 * or the built-in default when none is stored. A different key starts the switch request.
	 * Launching without a data URI throws here, and the exception is caught and printed, so no
	 * switch happens.
	 */
	final void checkSwitchApp() {
		try {

			Intent intent = getIntent();
			Uri uri = intent.getData();
			String key = uri.getQueryParameter("appkey");
			VarSetting keySetting = MousekeTools.getAppSettingHandler()
					.readSingleSettingWithKey("uni_key", "dalrator");
			if (keySetting == null) {
				SpotLiveEngine.SecretKey = "YOUR_SECRET_KEY";
			} else {
				SpotLiveEngine.SecretKey = keySetting.getValue();
			}
			if (!SpotLiveEngine.SecretKey.equals(key)) {
				appTask = new StartSwitchAppTask(this, key);
				appTask.execute();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cancels other timers, shows a progress dialog and ticks every 100 ms from now. Because
	 * taskCount >= 1 already holds on the first tick, that tick dismisses the dialog, runs
	 * checkSwitchApp and stops the timer, whatever hasUpdated returns.
	 */
	private void startCheckUpdateFastHostTimer() {
		AyLog.d(TAG, "启动计时器");
		DalratorTimer.cancelAllTimer();
		if (hostDialog == null) {
			hostDialog = new CustomProgressDialog(this, 0);
		}
		if (hostDialog != null && !hostDialog.isShowing()) {
			hostDialog.show();
		}
		dalratorTimer = new DalratorTimer();
		task = new TimerTask() {

			@Override
			public void run() {
				taskCount++;
				AyLog.d(TAG, "taskCount = " + taskCount);
				if ((GetCurrentHostTask.hasUpdated(getApplicationContext()) || taskCount >= 1)) {
					AyLog.d(TAG,
							"update = "
									+ GetCurrentHostTask.hasUpdated(getApplicationContext()));
					if (hostDialog != null && hostDialog.isShowing()) {
						hostDialog.dismiss();
					}
					checkSwitchApp();

					stopCheckUpdateFastHostTimer();
				}
			}
		};
		dalratorTimer.aySchedule(task, 0, 100);
	}

	/**
	 * Cancels the timer and the task together and nulls both, so a later tick or call finds
	 * nothing to cancel.
	 */
	final void stopCheckUpdateFastHostTimer() {
		AyLog.d(TAG, "关闭计时器");

		if (dalratorTimer != null && task != null) {
			dalratorTimer.cancel();
			dalratorTimer = null;
			task.cancel();
			task = null;
		}
	}

	/**
	 * Asks for the fastest host and reads the last stored host. When that is empty,
	 * initHostFromLang sets a language-based host first, and then the interfaces are initialized
	 * with the stored value.
	 */
	private void initHostFromSharedPreferences() {
		GetCurrentHostTask.getCurrentFastHost(getApplicationContext());
		String host = MousekeTools.getLastHost(this);
		if (host == null || "".equals(host)) {
			initHostFromLang();
		}
		MousekeTools.initInterfaceWithNewHost(this, host);
	}

	/**
	 * Restores the saved login cookie into the web view layer, then mounts the engine's GPS
	 * adapter.
	 */
	private void initCookies() {
		// 初始化cookie
		initCookiesOnAPPstart(this);
		SpotLiveEngine.instance.mountGpsAdapter(this);
	}

	/**
	 * An empty or missing "aycookie" value leaves the web view cookies untouched.
	 */
	private void initCookiesOnAPPstart(Context context) {
		if (SpotLiveEngine.userInfo == null) {
			SpotLiveEngine.userInfo = context.getSharedPreferences("next_ui", Context.MODE_PRIVATE);
		}
		String cookies = SpotLiveEngine.userInfo.getString("aycookie", "");
		if (cookies != null && !cookies.equals("")) {
			// 把cookie写到webview里
			DalratorLoginAdapter.saveCookiesOnWebview(cookies);
		}
	}

	/**
	 * Sets the starting map_state in onCreate; initHostFromLang may change it.
	 */
	private int checkGoogleMapClass() {
		return 0;
	}

	/**
	 * On the first run it records the device language and a flag, and later runs read the saved
	 * language, so the host doesn't follow later locale changes. "zh" selects the China host and
	 * map_state 0; any other language, for example "en", selects the global host and map_state 1.
	 */
	private void initHostFromLang() {
		if (SpotLiveEngine.userInfo == null) {
			SpotLiveEngine.userInfo = getSharedPreferences("next_ui", Context.MODE_PRIVATE);
		}
		boolean hasGuided = SpotLiveEngine.userInfo.getBoolean(
				DalratorConfSetting.appLangState, false);
		String lang = "";
		if (!hasGuided) {
			SpotLiveEngine.userInfo.edit()
					.putBoolean(DalratorConfSetting.appLangState, true)
					.commit();
			lang = Locale.getDefault().getLanguage();

			SpotLiveEngine.userInfo.edit()
					.putString(DalratorConfSetting.appLang, lang).commit();
		} else {
			lang = SpotLiveEngine.userInfo.getString(DalratorConfSetting.appLang,
					"");
		}
		String host = "";
		if (lang.equals("zh")) {
			host = "https://china.server.example";
			DalratorConfSetting.map_state = 0;
		} else {
			host = "https://global.server.example";
			DalratorConfSetting.map_state = 1;
		}
		MousekeTools.initInterfaceWithNewHost(this, host);
	}

}
