/*
 * Starts the tab root through AppTest and prints each visible tab's label and the texts shown in
 * the current tab. It then draws the window's decor view into an ARGB bitmap and writes that as a
 * PNG to target/screenshot.png. NATIVE graphics mode makes Robolectric draw real pixels into the
 * bitmap.
 */
package com.dalrator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The app's start: `mvn -q test -Dtest=AppStart`. Prints the tabs and the first tab's texts, saves a screenshot. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

	@Test
	public void run() throws Exception {
		SpotliveTabBarRootActivity root = start();
		RadioGroup tabs = (RadioGroup) root.findViewById(ResourceLookup.getResourceId("R.id.tab_radiogroup"));
		for (int i = 0; i < tabs.getChildCount(); i++) {
			RadioButton tab = (RadioButton) tabs.getChildAt(i);
			// Tabs that are hidden are skipped.
			if (tab.getVisibility() == View.VISIBLE) System.out.println("tab: " + tab.getText());
		}
		System.out.println("shown: " + texts(currentTab(root)));
		View decor = root.getWindow().getDecorView();
		// The bitmap takes the decor view's size from layout during setup; createBitmap throws if
		// either side is 0.
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));
		FileOutputStream out = new FileOutputStream("target/screenshot.png");
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: target/screenshot.png");
	}
}
