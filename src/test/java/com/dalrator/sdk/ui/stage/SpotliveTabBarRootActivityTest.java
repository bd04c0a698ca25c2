/*
 * Checks the root tab bar. Its five radio buttons take their titles from the home items, and each
 * icon is cut from one server image into separate selected and unselected halves. Checking a tab
 * opens its screen and saves its item id. A button with no item behind it is hidden and toasts no
 * data, and an empty item list offers a restart. Two back presses within the exit window finish
 * the activity.
 */
package com.dalrator.sdk.ui.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

import com.dalrator.AppTest;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.helpers.HomeTabBarDrawable;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

public class SpotliveTabBarRootActivityTest extends AppTest {

	private RadioButton button(SpotliveTabBarRootActivity root, String id) {
		return (RadioButton) root.findViewById(ResourceLookup.getResourceId("R.id." + id));
	}

	private String string(String name) {
		// Strings are looked up by name at runtime through ResourceLookup.
		return context().getString(ResourceLookup.getResourceId("R.string." + name));
	}

	@Test
	public void startShowsOneTabPerHomeItemWithServerIconsAndTheFirstScreen() {
		SpotliveTabBarRootActivity root = start();
		String[] ids = { "homeBtn", "btn1", "btn2", "btn3", "moreBtn" };
		String[] titles = new String[5];
		for (int i = 0; i < 5; i++) {
			titles[i] = button(root, ids[i]).getText().toString();
		}
		assertEquals(Arrays.asList("关于", "网页", "课程", "商城", "分类"), Arrays.asList(titles));
		assertEquals(5, root.getTabHost().getTabWidget().getTabCount());
		// The server's 48x100 icon is cut into two 48x50 halves.
		HomeTabBarDrawable icon = (HomeTabBarDrawable) SpotliveTabBarRootActivity.tabBarDrawables.get(Long.valueOf(101));
		assertEquals(50, icon.getH());
		// The two halves must be separate drawables.
		assertTrue(icon.getSelect() != icon.getUnselect());
		// The first tab opens on the about-us screen.
		assertTrue(texts(currentTab(root)).contains(string("_about_us_")));
	}

	@Test
	public void checkingATabShowsItsScreenSavesItsItemAndRecoloursTheBar() {
		SpotliveTabBarRootActivity root = start();
		button(root, "btn1").setChecked(true);
		// Idling lets the posted tab switch run before its results are read.
		shadowOf(Looper.getMainLooper()).idle();
		// Item 102 belongs to btn1.
		assertEquals(102, context().getSharedPreferences("next_ui", 0).getLong("itemId", 0));
		assertEquals("com.dalrator.sdk.ui.module.AboutOfHtmlModule",
				((UIViewAcitivity) root.getLocalActivityManager().getCurrentActivity()).module.getClass().getName());
		HomeTabBarDrawable icon = (HomeTabBarDrawable) SpotliveTabBarRootActivity.tabBarDrawables.get(Long.valueOf(102));
		// Only the checked button takes the select colour of its icon.
		assertEquals(icon.selectColor, button(root, "btn1").getCurrentTextColor());
		assertTrue(icon.selectColor != button(root, "homeBtn").getCurrentTextColor());
	}

	@Test
	public void aButtonPastTheItemsToastsNoData() throws Exception {
		JSONArray items = server.data.getJSONArray("items");
		// Walks backwards so a removal does not shift the next index; only items with ids up to
		// 102 stay, leaving btn2 without an item.
		for (int i = items.length() - 1; i >= 0; i--) {
			if (items.getJSONObject(i).getLong("itemId") > 102) items.remove(i);
		}
		SpotliveTabBarRootActivity root = start();
		assertEquals(View.GONE, button(root, "btn2").getVisibility());
		// Checking the hidden button still reacts, with a no-data toast.
		button(root, "btn2").setChecked(true);
		assertEquals(string("server_no_data"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noHomeItemsOffersARestartThatFinishes() throws Exception {
		// An empty item list leads to the restart question.
		server.data.put("items", new JSONArray());
		SpotliveTabBarRootActivity root = start();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("可能是由于网络原因没能获取到数据，是否重启程序", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(root.isFinishing());
	}

	@Test
	public void backTwiceWithinOneAndAHalfSecondsExits() {
		SpotliveTabBarRootActivity root = start();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		root.dispatchKeyEvent(back);
		assertEquals(string("exit_app"), ShadowToast.getTextOfLatestToast());
		// Waiting 1600 ms passes the exit window, so the next press only toasts again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		ShadowToast.reset();
		root.dispatchKeyEvent(back);
		assertEquals(string("exit_app"), ShadowToast.getTextOfLatestToast());
		assertFalse(root.isFinishing());
		// The third press comes with no time passed, inside the window, and finishes the activity.
		root.dispatchKeyEvent(back);
		assertTrue(root.isFinishing());
	}
}
