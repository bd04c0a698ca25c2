/*
 * Base class for Robolectric tests of the app. Before each test it starts an AppServer, clears
 * SpotLiveEngine's static instance and user, and fixes the app name and page size. It also resets
 * AvoidDoubleClick and saves the server's url as "lastHost" under "next_ui". After each test it
 * stops the server. The shadows in @Config take the place of Robolectric's own shadows for
 * TabActivity, TabHost and TabSpec, so the framework's tab code runs, and they make no intent
 * count as an SDK sandbox activity. Static helpers start screens, let work settle, tap, pull and
 * search the view tree.
 */
package com.dalrator;

import static org.robolectric.Shadows.shadowOf;

import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;


import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.stubs.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Runs the app against the server stand-in, with the framework's own TabHost so that tabs start their activities. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { AppTest.RealTabActivity.class, AppTest.RealTabHost.class, AppTest.RealTabSpec.class,
		AppTest.NoSandboxActivities.class })
public abstract class AppTest {
	// TabActivity gets only the general ActivityGroup shadow, in place of Robolectric's
	// tab-specific one.
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	// With no methods, this shadow leaves TabSpec running its real code.
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
	public static class NoSandboxActivities {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context c, Intent i) {
			return false;
		}
	}

	protected AppServer server;

	@Before
	public void startServer() throws Exception {
		server = new AppServer();
		server.start();
		// Statics survive from one test to the next in the same JVM, so they are cleared here and
		// each test builds the engine and user afresh.
		SpotLiveEngine.instance = null;
		SpotLiveEngine.userInfo = null;
		DalratorConfSetting.currentApp = "Xinshijie";
		DalratorConfSetting.pageSize = 20;
		// The private static lastClick is reset through reflection, so a value left by an earlier
		// test does not carry over.
		java.lang.reflect.Field last = AvoidDoubleClick.class.getDeclaredField("lastClick");
		last.setAccessible(true);
		last.setLong(null, -1000);
		context().getSharedPreferences("next_ui", 0).edit().putString("lastHost", server.url()).commit();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Lets background tasks finish and runs what they post to the main thread. */
	public static void settle() {
		// Forty rounds of idling plus a 25 ms sleep give background threads about a second to post
		// their results. The final idle runs whatever they posted during the last sleep.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static SpotliveTabBarRootActivity start(Intent intent) {
		// setup() runs the activity through create, start, resume and visible before it is
		// returned.
		SpotliveTabBarRootActivity root = Robolectric.buildActivity(SpotliveTabBarRootActivity.class, intent).setup()
				.get();
		settle();
		return root;
	}

	public static SpotliveTabBarRootActivity start() {
		return start(new Intent(context(), SpotliveTabBarRootActivity.class));
	}

	/** Opens an item's screen as the app does: the item goes to "next_ui", then its activity starts. */
	public static UIViewAcitivity open(long itemId, long parentId, int type) {
		// These values are committed before the activity is built, because
		// UIViewAcitivity.onCreate reads them during setup.
		context().getSharedPreferences("next_ui", 0).edit().putLong("itemId", itemId).putLong("parentId", parentId)
				.putInt("type", type).commit();
		UIViewAcitivity activity = Robolectric.buildActivity(UIViewAcitivity.class).setup().get();
		settle();
		return activity;
	}

	/** A tap that comes a second after the last one, so that AvoidDoubleClick takes it. */
	public static void tap(View view) {
		// This moves Robolectric's clock forward, so no real time passes.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		view.performClick();
	}

	public static void logIn() {
		// A fixed user's JSON is saved through the app's own login adapter, as a login would save
		// it.
		DalratorLoginAdapter.saveUserInfo(context(),
				"{\"name\":\"zhangsan\",\"displayName\":\"张三\",\"phone\":\"138\",\"address\":\"学院路1号\"}");
	}

	/** The message of the latest alert dialog. */
	public static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	public static View currentTab(SpotliveTabBarRootActivity root) {
		return root.getTabHost().getCurrentView();
	}

	/** The shown view with this text. */
	public static View find(View view, String text) {
		// The search is depth-first and returns the first match in child order, or null when
		// nothing matches. A TextView under a hidden parent is not shown, so it never matches.
		if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}

	/** Drags a finger down the view by dy (up when negative), lifts it, and lets what it starts finish. */
	public static void pull(View view, float dy) {
		// The start point keeps both ends at or above 1. With dy=100 the finger goes from 1 to
		// 101; with dy=-100 it goes from 101 to 1.
		float y = dy > 0 ? 1 : -dy + 1;
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
		// There is a single MOVE, so PullToRefreshLayout sees half of dy: dy=300 gives a pull of
		// 150.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, y + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, y + dy, 0));
		settle();
	}

	/** The texts shown in a view tree. */
	public static List texts(View view) {
		List texts = new ArrayList();
		// A view's own text comes before its children's, in tree order; views that are not shown
		// add nothing.
		if (view instanceof TextView && view.isShown()) texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
