/*
 * Exercises the shop tab's pull-to-refresh grid: two header positions followed by cells in two
 * columns. A tapped cell stores its item and type before opening a screen. A downward pull puts a
 * newly prepended item first, and an upward pull near the end loads the remaining cells. A failed
 * refresh, or an empty grid, must still close the header and footer and keep the cells already
 * shown.
 */
package com.dalrator.sdk.ui.view.pulltorefresh.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RadioButton;

import com.dalrator.AppTest;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;

public class BluetwinsPullModuleTest extends AppTest {
	@Test
	public void shopTabShowsTheCellsOpensATappedOneAndRefreshesAndLoadsMoreByPulling() throws Exception {
		SpotliveTabBarRootActivity root = start();
		((RadioButton) root.findViewById(ResourceLookup.getResourceId("R.id.btn3"))).setChecked(true);
		settle();
		UIViewAcitivity tab = (UIViewAcitivity) root.getLocalActivityManager().getCurrentActivity();
		BluetwinsPullModule module = (BluetwinsPullModule) tab.module;
		// Two header positions, then the cells in two columns.
		assertEquals(162, module.gridView.getChildAt(3).getLeft());
		// Child 2 is the first cell, after the two header positions.
		assertEquals(Arrays.asList("有机苹果", "新鲜直达", "¥29", "¥39"), texts(module.gridView.getChildAt(2)));
		assertTrue(module.gridView.getChildAt(2).findViewById(ResourceLookup.getResourceId("R.id.bluetwins_img")).getHeight() > 0);

		// The cell at position 2 is item 500 of type 100101.
		module.gridView.performItemClick(module.gridView.getChildAt(2), 2, 0);
		Intent next = shadowOf(tab).getNextStartedActivity();
		SharedPreferences ui = context().getSharedPreferences("next_ui", 0);
		assertEquals(UIViewAcitivity.class.getName(), next.getComponent().getClassName());
		assertEquals(500, ui.getLong("itemId", 0));
		assertEquals(100101, ui.getInt("type", 0));

		// The start stored the first 20 of the server's 21 cells.
		JSONArray items = server.data.getJSONArray("items"), newer = new JSONArray();
		// The new item is put first, so a refresh shows it at the top.
		newer.put(new JSONObject("{itemId:599,parentId:104,type:'100101',title:'新品'}"));
		for (int i = 0; i < items.length(); i++) newer.put(items.get(i));
		server.data.put("items", newer);
		pull(module.refreshLayout, 300);
		assertEquals("新品", texts(module.gridView.getChildAt(2)).get(0));
		// Child 0 is the refresh header; a height of 0 means it closed.
		assertEquals(0, module.refreshLayout.getChildAt(0).getHeight());

		// Scrolling near the end lets the upward pull load more.
		module.gridView.setSelection(21);
		settle();
		pull(module.refreshLayout, -300);
		// Child 2 is the footer, which must close after loading.
		assertEquals(0, module.refreshLayout.getChildAt(2).getHeight());
		module.gridView.setSelection(24);
		settle();
		// The cell past the first 20 is now among the shown items.
		assertTrue(module.showItems.toString().contains("鲜果520"));

		// A failed refresh closes the header too and leaves the cells.
		server.data.put("items", "none");
		// A string in place of the list makes the server fail the items request, and the grid is
		// scrolled back to the top for a refresh.
		module.gridView.setSelection(0);
		settle();
		pull(module.refreshLayout, 300);
		assertEquals(0, module.refreshLayout.getChildAt(0).getHeight());
		assertEquals("新品", texts(module.gridView.getChildAt(2)).get(0));
	}

	@Test
	public void anEmptyGridClosesItsPulls() {
		start();
		// Item 500 has nothing under it.
		BluetwinsPullModule module = (BluetwinsPullModule) open(500, 104, 5).module;
		// Item 500 has no children, and both pulls must still close.
		pull(module.refreshLayout, 300);
		assertEquals(0, module.refreshLayout.getChildAt(0).getHeight());
		pull(module.refreshLayout, -300);
		assertEquals(0, module.refreshLayout.getChildAt(2).getHeight());
	}
}
