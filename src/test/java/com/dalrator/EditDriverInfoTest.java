/*
 * Robolectric tests of the driver-profile form, reached as item 103 of 课程. Each test first writes
 * a driver role and a filled-in user record to the "next_ui" preferences, then starts the app.
 * MousekeTools then records a start intent, from which the page is built. Fields are read through
 * helpers that look up ids by name and fall back to the hint when a field is empty. The tests
 * check three things: the form is prefilled from the stored user; chosen values and a captured,
 * then cropped avatar reach the test server on 确定; a malformed car number stops the save with a
 * dialog.
 */
package com.dalrator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.sdk.ui.stage.camera.DalratorCamera;
import com.dalrator.sdk.ui.view.cropper.CropImageActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

public class EditDriverInfoTest extends AppTest {
	/**
	 * The single %s takes the car number, so each test can pick a valid or a malformed plate.
	 * carType is null, so the type field starts on its hint, which
	 * formIsFilledFromTheLoggedInDriver expects as "hint:请选择".
	 */
	static final String USER = "{'name':'zhang','firstname':'三','lastname':'张','displayName':'老张','phone':'13800000000',"
			+ "'email':'z@example.cn','gender':'M','address':'北京路1号','birthdate':'1990-05-12',"
			+ "'carNumber':'%s','carType':null}";

	/** Logs the user in as the given app and role, starts the app and opens the driver-profile row of 课程 (item 103). */
	UIViewAcitivity open(String app, String carNumber) {
		// The app variant is set before start. Wuliushijie shows the car type row and Shunfengche
		// hides it, as the tests assert.
		DalratorConfSetting.currentApp = app;
		// commit writes synchronously, so the role and user are stored before start runs.
		context().getSharedPreferences("next_ui", 0).edit().putString("role", "siji")
				.putString("userinfo", String.format(USER, carNumber)).commit();
		SpotliveTabBarRootActivity root = start();
		// displayNextUi builds no page itself: it leaves a started intent on root, which the next
		// two lines pick up and build.
		MousekeTools.displayNextUi(800L, 103L, 13, "", 0L, null, root);
		Intent next = shadowOf((Activity) root).getNextStartedActivity();
		UIViewAcitivity page = Robolectric.buildActivity(UIViewAcitivity.class, next).setup().get();
		settle();
		return page;
	}

	static View view(Activity page, String id) {
		// Ids are resolved by name, so "edit_driver_sex" becomes the lookup
		// "R.id.edit_driver_sex".
		return page.findViewById(ResourceLookup.getResourceId("R.id." + id));
	}

	static String text(Activity page, String id) {
		EditText field = (EditText) view(page, id);
		// An empty field yields "hint:" plus its hint, so an assertion can tell an unset field
		// from a set one.
		return field.getText().length() > 0 ? field.getText().toString() : "hint:" + field.getHint();
	}

	/** Taps a view, then the sheet's button with the given title; gives the sheet's titles. */
	static String choose(Activity page, String id, String title) {
		// Moves the simulated clock a second forward before the tap, so consecutive choose calls
		// do not fall on the same instant.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		view(page, id).performClick();
		settle();
		// The sheet is taken from the latest dialog, so the tap must have opened one. Its titles
		// are read before the chosen button closes it.
		View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		String titles = texts(sheet).toString();
		button(sheet, title).performClick();
		settle();
		return titles;
	}

	@Test
	public void formIsFilledFromTheLoggedInDriver() {
		UIViewAcitivity page = open("Wuliushijie", "京a12345");
		assertEquals("张 三 老张 13800000000 男 京a12345 hint:请选择",
				text(page, "edit_driver_lastname") + " " + text(page, "edit_driver_firstname") + " "
						+ text(page, "edit_driver_display_enter") + " " + text(page, "edit_driver_phone_enter") + " "
						+ text(page, "edit_driver_sex") + " " + text(page, "edit_driver_carnumber_enter") + " "
						+ text(page, "edit_driver_cartype_enter"));
		assertTrue(view(page, "edit_driver_carnumberlayout").isShown());
		assertTrue(view(page, "edit_driver_cartypelayout").isShown());
	}

	@Test
	public void choicesAndCroppedAvatarAreSaved() throws Exception {
		UIViewAcitivity page = open("Wuliushijie", "京a12345");
		assertEquals("[男, 女, Cancel]", choose(page, "edit_driver_sex", "女"));
		// option7 "面包车；金杯车;4.2米" splits on both semicolons.
		assertEquals("[面包车, 金杯车, 4.2米, Cancel]", choose(page, "edit_driver_cartype_enter", "金杯车"));
		assertEquals("女 金杯车", text(page, "edit_driver_sex") + " " + text(page, "edit_driver_cartype_enter"));
		assertEquals("[拍照, 从相册中获取, Cancel]", choose(page, "edit_driver_icon", "拍照"));
		// The device's camera: DalratorCamera asks it for a picture file, and it writes one.
		Intent toCamera = shadowOf(page).getNextStartedActivityForResult().intent;
		Activity camera = Robolectric.buildActivity(DalratorCamera.class, toCamera).setup().get();
		Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
		// The camera's capture intent carries its output Uri in EXTRA_OUTPUT. The test writes a
		// 400×200 PNG to that path itself, in place of a real capture.
		Uri file = (Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		FileOutputStream out = new FileOutputStream(file.getPath());
		Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Results are delivered inner first: the capture result goes to DalratorCamera, then the
		// camera's own result code and intent go to the page.
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
		shadowOf(page).receiveResult(toCamera, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		// Once the page has the picture it starts CropImageActivity, whose 确定 button sets the
		// result that is handed back below.
		Intent toCrop = shadowOf(page).getNextStartedActivityForResult().intent;
		Activity crop = Robolectric.buildActivity(CropImageActivity.class, toCrop).setup().get();
		button(crop.getWindow().getDecorView(), "确定").performClick();
		shadowOf(page).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		settle();
		ImageView icon = (ImageView) view(page, "edit_driver_icon");
		// The icon shows the cropped bitmap, 300 px wide, not the 400 px capture.
		assertEquals(300, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());

		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		button(page.module, "确定").performClick();
		settle();
		// The car number goes out upper-cased: "京a12345" is sent as "京A12345", and the chosen type
		// is sent beside it.
		assertEquals("[{\"name\":\"carNumber\",\"value\":\"京A12345\",\"operation\":\"write\"},"
				+ "{\"name\":\"carType\",\"value\":\"金杯车\",\"operation\":\"write\"}]",
				server.data.getJSONArray("collections").toString());
		JSONObject profile = server.data.getJSONArray("profiles").getJSONObject(0);
		JSONObject sent = new JSONObject(profile.getString("requestData"));
		// The birthdate "1990-05-12" is split into 1990, 05 and 12. Choosing 女 is sent as F, and
		// username carries the display name.
		assertEquals("1990 05 12 F 老张", sent.get("birthYear") + " " + sent.get("birthMonth") + " "
				+ sent.get("birthDay") + " " + sent.get("gender") + " " + sent.get("username"));
		assertTrue(profile.getString("file").startsWith("crop_"));
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		assertTrue(page.isFinishing());
	}

	/**
	 * findViewsWithText matches any view whose text contains the title, ignoring case. Only the
	 * first match is used, and found.get(0) throws if there is none.
	 */
	static View button(View root, String title) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	@Test
	public void malformedCarNumberIsRefusedAndNothingSent() {
		// "京A12" is too short for a plate. Under Shunfengche the car type row is hidden.
		UIViewAcitivity page = open("Shunfengche", "京A12");
		assertFalse(view(page, "edit_driver_cartypelayout").isShown());
		button(page.module, "确定").performClick();
		settle();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// The dialog's texts are its message and its one button.
		assertEquals("[请输入正确车牌号, 确定]", texts(dialog).toString());
		// Neither a collections nor a profiles list was created, so no request reached the server.
		assertFalse(server.data.has("collections") || server.data.has("profiles"));
	}
}
