/*
 * Builds the cell at position 1 of ForumPictureAdapter for three images (ids 801 to 803) in a
 * 3-column grid with 10 px spacing. It checks that the cell is square, that the server's picture
 * has replaced the fallback, and that a tap opens a large-picture pager on that same picture.
 */
package com.dalrator;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.dalrator.sdk.forum.ForumPictureAdapter;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class ForumPictureAdapterTest extends AppTest {
	@Test
	public void picturesShowInSquareCellsAndOpenLargeFromTheOneTapped() {
		SpotliveTabBarRootActivity root = start();
		List images = new ArrayList();
		for (int i = 0; i < 3; i++) {
			MerchantsImage image = new MerchantsImage();
			image.id = 801 + i;
			images.add(image);
		}
		ForumPictureAdapter adapter = new ForumPictureAdapter(root);
		adapter.setImages(images);
		adapter.setGridViewSpaceAndCloum(10, 3);
		View cell = adapter.getView(1, null, new GridView(root));
		settle();
		// Three cells share the screen width less 30 px of spacing. For a 480 px screen, (480 −
		// 30) / 3 gives 150 on each side.
		int side = (SpotliveTabBarRootActivity.getScreenWidth() - 30) / 3;
		assertEquals(side + "x" + side, cell.getLayoutParams().width + "x" + cell.getLayoutParams().height);
		// The server's picture (120 px wide) has replaced the fallback.
		assertEquals(120, ((BitmapDrawable) ((ImageView) cell).getDrawable()).getBitmap().getWidth());

		cell.performClick();
		settle();
		Dialog large = ShadowDialog.getLatestDialog();
		ViewPager pager = (ViewPager) ((ViewGroup) large.findViewById(android.R.id.content)).getChildAt(0);
		// "3 1": the pager holds all three pictures and opens on index 1, the tapped cell.
		assertEquals("3 1", pager.getAdapter().getCount() + " " + pager.getCurrentItem());
	}
}
