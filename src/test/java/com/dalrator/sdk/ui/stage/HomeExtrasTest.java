/*
 * Covers extras of the root tab activity around the home screen. A first-start banner closes on
 * enter and stays away until cancelShowBannerTag is called. An update prompt follows the server's
 * version and must flag. A reload rebuilds the tabs and user info from changed server data.
 * App-switch links either take over another app's settings and clear favourites or, for an unknown
 * key, change nothing. Several tests call start more than once to see what a later launch keeps
 * from an earlier one.
 */
package com.dalrator.sdk.ui.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.dalrator.AppTest;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.ormdb.DalratorDb;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.AboutOfHtmlModule;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.sdk.ui.view.CustomProgressDialog;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class HomeExtrasTest extends AppTest {

	private View view(SpotliveTabBarRootActivity root, String id) {
		// Ids are looked up by name at runtime through ResourceLookup.
		return root.findViewById(ResourceLookup.getResourceId("R.id." + id));
	}

	@Test
	public void theBannerShowsOnTheFirstStartOnlyUntilCancelled() {
		SpotliveTabBarRootActivity root = start();
		assertEquals(View.VISIBLE, view(root, "indicate_view").getVisibility());
		((ViewPager) view(root, "photo_album_viewpager")).setCurrentItem(2);
		view(root, "indicate_view_enter").performClick();
		assertEquals(View.GONE, view(root, "indicate_view").getVisibility());
		// A second launch in the same test must not show the banner again.
		assertTrue(view(start(), "indicate_view").getVisibility() != View.VISIBLE);
		// After the tag is cancelled, the next launch shows the banner once more.
		SpotliveTabBarRootActivity.cancelShowBannerTag(root);
		assertEquals(View.VISIBLE, view(start(), "indicate_view").getVisibility());
	}

	@Test
	public void otherAppsNeverShowTheBanner() {
		// With another current app the banner stays hidden even on a first start.
		DalratorConfSetting.currentApp = "Miaomu";
		assertTrue(view(start(), "indicate_view").getVisibility() != View.VISIBLE);
	}

	private AlertDialog updateDialog() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Gives the latest dialog only when its title is the update title, so a different dialog,
		// or none, gives null.
		return dialog != null && "更新提示".equals(shadowOf(dialog).getTitle()) ? dialog : null;
	}

	@Test
	public void aForcedUpdateOpensTheDownloadAndExits() throws Exception {
		// The server reports version 2.4 with must set, which the app must treat as a forced
		// update.
		server.data.put("version", "2.4").put("must", true);
		SpotliveTabBarRootActivity root = start();
		AlertDialog dialog = updateDialog();
		assertEquals("发现新版本", shadowOf(dialog).getMessage().toString());
		// A forced update hides the cancel button.
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dialog stays open after the download is launched.
		assertTrue(dialog.isShowing());
		Intent download = shadowOf((Activity) root).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://127.0.0.1/download", download.getDataString());
		assertFalse(root.isFinishing());
		// The activity finishes only after about two seconds of main-looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(root.isFinishing());
	}

	@Test
	public void anOptionalUpdateCanBeCancelledAndNoNewerVersionAsksNothing() throws Exception {
		// 2.10 must count as newer here while 2.3.2 must not, so versions compare part by part as
		// numbers rather than as text.
		server.data.put("version", "2.10");
		start();
		AlertDialog dialog = updateDialog();
		assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling runs the posted dismiss before the dialog is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		// Resetting keeps the old dialog from being mistaken for a new prompt.
		ShadowDialog.reset();
		server.data.put("version", "2.3.2");
		start();
		assertNull(updateDialog());
	}

	@Test
	public void reloadRebuildsTheTabsFromTheServersData() throws Exception {
		// A stored user makes the reload fetch that user again, and the phone set below must then
		// appear in the stored info.
		context().getSharedPreferences("next_ui", 0).edit().putString("userinfo", "{\"name\":\"zhangsan\"}").commit();
		SpotliveTabBarRootActivity root = start();
		server.data.getJSONArray("users").getJSONObject(0).put("phone", "13900000000");
		JSONArray items = server.data.getJSONArray("items");
		// The first item becomes type 2 with options, which the reload must turn into an
		// AboutOfHtmlModule home tab carrying those options.
		items.getJSONObject(0).put("title", "我们").put("type", "2").put("options", "{\"url\":\"www.example.com/we\"}");
		// Dropping the item at index 4 still leaves five tabs after the reload.
		items.remove(4);
		CustomProgressDialog dialog = new CustomProgressDialog(root, 0);
		dialog.show();
		// The listener is handed the progress dialog and must dismiss it when the reload is done.
		SpotliveTabBarRootActivity.onReloadListener.onReload(dialog);
		settle();
		assertFalse(dialog.isShowing());
		assertEquals("我们", ((RadioButton) view(root, "homeBtn")).getText().toString());
		assertEquals("隐藏", ((RadioButton) view(root, "moreBtn")).getText().toString());
		assertEquals(5, root.getTabHost().getTabWidget().getTabCount());
		assertTrue(DalratorLoginAdapter.getUserInfoStr().contains("13900000000"));
		SpotliveModule module = ((UIViewAcitivity) root.getLocalActivityManager().getCurrentActivity()).module;
		assertTrue(module instanceof AboutOfHtmlModule);
		assertEquals("{\"url\":\"www.example.com/we\"}", module.item.getOptions());
	}

	private String setting(String name, String domain) {
		// Gives null when no setting exists for that name and domain.
		return MousekeTools.getAppSettingHandler().readSingleSettingWithKey(name, domain) == null ? null
				: MousekeTools.getAppSettingHandler().readSingleSettingWithKey(name, domain).getValue();
	}

	private SpotliveTabBarRootActivity startWithLink(String key) {
		// Opens the app through its switch link with the given app key.
		return start(new Intent(Intent.ACTION_VIEW, Uri.parse("mingdeshuweike://switch?appkey=" + key)));
	}

	@Test
	public void aLinkWithAnotherAppsKeySwitchesToIt() {
		// A favourites row is inserted so the test can see the switch clear it.
		DalratorDb.get().execSQL("INSERT INTO favorites (itemId, kind, json) VALUES (1, 'flyer', '{}')");
		startWithLink("SWITCH_KEY_DEMO");
		assertEquals("SWITCH_KEY_DEMO", setting("uni_key", "dalrator"));
		// These values must be those the server answers for the linked key.
		assertEquals("YOUR_SECRET_KEY", setting("old_secretkey_name", "old_secretkey_domain"));
		assertEquals("7", setting("appid_name", "appid_domain"));
		assertEquals("20261201", setting("modify_time_Name", "modify_time_Domain"));
		assertEquals("演示分店", setting("push_title_Name", "push_title_Domain"));
		android.database.Cursor favorites = DalratorDb.get().rawQuery("SELECT * FROM favorites", null);
		assertEquals(0, favorites.getCount());
		favorites.close();
	}

	@Test
	public void aLinkWithAnUnknownKeyChangesNothing() {
		SpotliveTabBarRootActivity root = startWithLink("NO_SUCH_KEY");
		assertNull(setting("uni_key", "dalrator"));
		// An unknown key leaves the stored key unset and the five tabs as they were.
		assertEquals(5, root.getTabHost().getTabWidget().getTabCount());
	}
}
