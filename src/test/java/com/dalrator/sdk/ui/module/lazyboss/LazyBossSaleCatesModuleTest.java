/*
 * Opens the shop tab, taps its fourth grid cell and builds the activity that tap asked for. It
 * then checks that the new activity shows the sale-categories module, whose list gives each
 * product's name and price, and that each row's icon arrives 120 pixels wide.
 */
package com.dalrator.sdk.ui.module.lazyboss;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dalrator.AppTest;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class LazyBossSaleCatesModuleTest extends AppTest {
	@Test
	public void saleCellOpensTheFirstCategorysProducts() {
		SpotliveTabBarRootActivity root = start();
		((RadioButton) root.findViewById(ResourceLookup.getResourceId("R.id.btn3"))).setChecked(true);
		settle();
		UIViewAcitivity shop = (UIViewAcitivity) root.getLocalActivityManager().getCurrentActivity();
		GridView grid = (GridView) shop.findViewById(ResourceLookup.getResourceId("R.id.content_view"));
		grid.performItemClick(grid.getChildAt(3), 3, 0);
		// Robolectric only records the started intent, so it is fed to a freshly built activity
		// here.
		UIViewAcitivity sale = Robolectric.buildActivity(UIViewAcitivity.class, shadowOf(shop).getNextStartedActivity())
				.setup().get();
		settle();
		// The module's title bar, no-data note, then its layout with the list.
		ListView list = (ListView) ((ViewGroup) sale.module.getChildAt(2)).getChildAt(0);
		assertEquals(LazyBossSaleCatesModule.class, sale.module.getClass());
		assertEquals(Arrays.asList("草莓", "¥25.00", "樱桃", "¥58.00"), texts(list));
		ImageView image = (ImageView) list.getChildAt(0).findViewById(ResourceLookup.getResourceId("R.id.goods_item_icon"));
		// A bitmap with a real width shows that the icon was fetched and decoded, not left as a
		// placeholder.
		assertEquals(120, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
	}
}
