/*
 * Drives the all-categories screen behind the last tab. A left menu, a quarter of the screen wide,
 * lists the top categories and marks the chosen one in brick red; a three-column grid shows that
 * category's goods. The test checks that the grid includes goods the server gained after the start
 * and that picking a category recolours the menu and reloads the grid. It also checks that pulling
 * down and up fetch more goods, and that tapping a good stores its item and type before opening a
 * new screen.
 */
package com.dalrator.sdk.ui.module.lazyboss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalrator.AppTest;
import com.dalrator.apps.config.ColorPalette;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class LazyBossAllCategoriesModuleTest extends AppTest {
	private GridView grid(LazyBossAllCategoriesModule module) {
		// The grid lives inside the current fragment's view, so it is looked up afresh after each
		// category switch instead of being kept.
		return (GridView) module.currentFragment.getView().findViewById(ResourceLookup.getResourceId("R.id.lazy_boss_content_view"));
	}

	@Test
	public void categoriesTabShowsTheChosenCategorysSyncedGridAndSwitchesRefreshesLoadsAndOpensGoods() throws Exception {
		server.data.append("items", new JSONObject("{itemId:535,parentId:105,type:'6',title:'干货'}"));
		SpotliveTabBarRootActivity root = start();
		// Added after start, yet expected as the fourth cell, so the grid is loaded from the
		// server when the tab opens.
		server.data.append("items", new JSONObject("{itemId:596,parentId:530,type:'100101',title:'新到'}"));
		((RadioButton) root.findViewById(ResourceLookup.getResourceId("R.id.moreBtn"))).setChecked(true);
		settle();
		UIViewAcitivity tab = (UIViewAcitivity) root.getLocalActivityManager().getCurrentActivity();
		LazyBossAllCategoriesModule module = (LazyBossAllCategoriesModule) tab.module;
		ListView menu = module.mainCatesListView;
		assertEquals(SpotliveTabBarRootActivity.getScreenWidth() / 4, menu.getWidth());
		assertEquals(Arrays.asList("水果", "蔬菜", "粮油", "饮品", "零食"), texts(menu));
		assertEquals(ColorPalette.colorBrickRed, ((TextView) menu.getChildAt(0)).getCurrentTextColor());
		// The loading dialog must be closed once the grid is filled.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Three columns, with the goods the server added since the start.
		assertEquals(Arrays.asList("西瓜", "哈密瓜", "蓝莓", "新到"), texts(grid(module)));
		// Cell 3 starting at x 0 means the row wrapped after three cells.
		assertEquals(0, grid(module).getChildAt(3).getLeft());
		assertTrue(grid(module).getChildAt(0).findViewById(ResourceLookup.getResourceId("R.id.bluetwins_img")).getHeight() > 0);

		// Picking the second category moves the brick red to it and greys the first.
		menu.performItemClick(menu.getChildAt(1), 1, 1);
		settle();
		assertEquals(ColorPalette.colorBrickRed, ((TextView) menu.getChildAt(1)).getCurrentTextColor());
		assertEquals(ColorPalette.colorGrey, ((TextView) menu.getChildAt(0)).getCurrentTextColor());
		assertEquals(Arrays.asList("白菜", "番茄"), texts(grid(module)));

		server.data.append("items", new JSONObject("{itemId:597,parentId:531,type:'100101',title:'菠菜'}"));
		// A downward pull of 300 refreshes, and the item added just before must appear after the
		// existing cells.
		pull(module.currentFragment.getView(), 300);
		assertEquals(Arrays.asList("白菜", "番茄", "菠菜"), texts(grid(module)));
		server.data.append("items", new JSONObject("{itemId:598,parentId:531,type:'100101',title:'土豆'}"));
		// An upward pull loads more at the bottom, picking up the next added item.
		pull(module.currentFragment.getView(), -300);
		assertEquals(Arrays.asList("白菜", "番茄", "菠菜", "土豆"), texts(grid(module)));

		// Tapping the second cell stores item 544 and type 100101 in next_ui and starts
		// UIViewAcitivity.
		grid(module).performItemClick(grid(module).getChildAt(1), 1, 0);
		assertEquals(UIViewAcitivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
		assertEquals(544, context().getSharedPreferences("next_ui", 0).getLong("itemId", 0));
		assertEquals(100101, context().getSharedPreferences("next_ui", 0).getInt("type", 0));

		// A category with no goods yet, below the five that fit: pulling up closes the footer again.
		menu.performItemClick(null, 5, 5);
		settle();
		pull(module.currentFragment.getView(), -300);
		// Child 2 of the grid's parent is the footer: a height of 0 means it closed although
		// nothing came back.
		assertEquals(0, ((ViewGroup) grid(module).getParent()).getChildAt(2).getHeight());
	}
}
