/*
 * Builds a Touch58LineView straight from item 105's children inside the first tab and checks its
 * tiles. With five tiles, four go in the top row and one in the bottom. Tapping a tile opens a
 * grid of its children under its own row and marks it with the select colour and its button;
 * tapping the open tile again hides that grid. A child in the grid opens its details. A second
 * test gives three tiles and expects only two child views.
 */
package com.dalrator.sdk.ui.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dalrator.AppTest;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;

import org.junit.Test;

import java.util.Arrays;

public class Touch58LineViewTest extends AppTest {
	private View part(Touch58LineView.Touch58Image tile, String id) {
		return tile.findViewById(ResourceLookup.getResourceId("R.id." + id));
	}

	@Test
	public void tilesOpenTheirChildrenUnderTheirOwnRowAndAChildOpensItsDetails() {
		SpotliveTabBarRootActivity root = start();
		Activity tab = root.getLocalActivityManager().getCurrentActivity();
		Touch58LineView view = new Touch58LineView(tab);
		// Items are set before createView, and only then is the view attached to the tab.
		view.setItems(MousekeTools.getShowItems(105, 0, 1));
		view.createView();
		tab.setContentView(view);
		// Five tiles split four on top, one below.
		assertEquals(4, view.top.getChildCount());
		assertEquals(1, view.bottom.getChildCount());
		Touch58LineView.Touch58Image first = (Touch58LineView.Touch58Image) view.touch58Images.get(0);
		Touch58LineView.Touch58Image last = (Touch58LineView.Touch58Image) view.touch58Images.get(4);

		first.performClick();
		settle();
		assertEquals(View.VISIBLE, view.save_top.getVisibility());
		assertEquals(Arrays.asList("西瓜", "哈密瓜", "蓝莓"), texts(view.gridView_top));
		assertEquals(SpotliveTabBarRootActivity.selectColor, ((TextView) part(first, "title")).getCurrentTextColor());
		assertEquals(View.VISIBLE, part(first, "img_btn").getVisibility());

		last.performClick();
		settle();
		assertEquals(View.VISIBLE, view.save_bottom.getVisibility());
		assertEquals(Arrays.asList("薯片", "饼干"), texts(view.gridView_bottom));
		// Opening another tile takes the mark off the first one.
		assertEquals(View.INVISIBLE, part(first, "img_btn").getVisibility());
		assertEquals(View.VISIBLE, part(last, "img_btn").getVisibility());

		last.performClick();
		// Tapping the open tile hides its grid at once, with no settle needed.
		assertEquals(View.GONE, view.save_bottom.getVisibility());
		last.performClick();
		settle();
		assertEquals(View.VISIBLE, view.save_bottom.getVisibility());
		// Child 1 of the bottom grid is item 548, which is stored before the details screen
		// starts.
		view.gridView_bottom.getChildAt(1).performClick();
		assertEquals(UIViewAcitivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
		assertEquals(548, context().getSharedPreferences("next_ui", 0).getLong("itemId", 0));
	}

	@Test
	public void aSingleRowOpensItsTilesGrid() {
		Activity tab = start().getLocalActivityManager().getCurrentActivity();
		Touch58LineView view = new Touch58LineView(tab);
		view.setItems(MousekeTools.getShowItems(105, 0, 1).subList(0, 3));
		view.createView();
		tab.setContentView(view);
		// Three tiles give a single row, so the view holds two children.
		assertEquals(2, view.getChildCount());
		((View) view.touch58Images.get(1)).performClick();
		settle();
		assertEquals(Arrays.asList("白菜", "番茄"), texts(view.gridView_top));
	}
}
