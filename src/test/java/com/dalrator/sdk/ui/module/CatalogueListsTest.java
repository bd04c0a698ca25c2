/*
 * Tests of the 课程 tab's course list and of its 我的收藏 favourites screen. The list has a slides
 * header and a loading footer, so row positions and counts are offset by these. Helpers find the
 * first ListView in a view tree, scroll a row into view, and collect row texts without header or
 * footer. Favourites are deleted through a long-press dialog, then checked on the server and after
 * a pause and resume reloads the screen.
 */
package com.dalrator.sdk.ui.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrator.AppTest;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** ExplorerModule (the 课程 tab) and FlyerFavoriteModule (its 我的收藏 row). */
public class CatalogueListsTest extends AppTest {
	/**
	 * Set by openCourses, and read by search and by the intent checks.
	 */
	SpotliveTabBarRootActivity root;

	/** Starts the app and taps the 课程 tab; gives its list. */
	ListView openCourses() {
		root = start();
		root.findViewById(ResourceLookup.getResourceId("R.id.btn2")).performClick();
		settle();
		return list(currentTab(root));
	}

	static ListView list(View view) {
		// Depth-first: children are searched before the view itself, and the first ListView found
		// is returned, or null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView list = list(((ViewGroup) view).getChildAt(i));
			if (list != null) return list;
		}
		return view instanceof ListView ? (ListView) view : null;
	}

	static void showRow(ListView list, int position) {
		list.setSelection(position);
		// Scrolling may post delayed work, so the main looper is run a second ahead before
		// settling.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		settle();
	}

	/** The item's list position: the slides header, then the courses in the server's order. */
	int position(long itemId) throws JSONException {
		// Starts at 1 for the slides header, then adds one for each course under parent 103 listed
		// before itemId. If two courses come before 402, position(402) is 3. An id not found, such
		// as −1, counts every course.
		int position = 1;
		JSONArray items = server.data.getJSONArray("items");
		for (int i = 0; i < items.length() && items.getJSONObject(i).optLong("itemId") != itemId; i++)
			if (items.getJSONObject(i).optLong("parentId") == 103) position++;
		return position;
	}

	/** The texts of the list's rows (headers and footer left out). */
	static String rows(ListView list) {
		String rows = "";
		for (int i = 0; i < list.getChildCount(); i++) {
			int position = list.getFirstVisiblePosition() + i;
			// Positions come from the first visible one, since the list recycles its children.
			// Header and footer positions are skipped.
			if (position >= list.getHeaderViewsCount() && position < list.getCount() - list.getFooterViewsCount())
				rows += texts(list.getChildAt(i));
		}
		return rows;
	}

	@Test
	public void rowsShowTitlesSubtitlesPricesUnderTheSlidesAndOpenTheTappedItem() throws Exception {
		ListView list = openCourses();
		View slides = list.getChildAt(0);
		assertTrue(slides instanceof SlideViewModule && slides.isShown());
		// Two slides sit in the header's pager.
		assertEquals(2, ((ViewGroup) ((ViewGroup) ((ViewGroup) slides).getChildAt(0)).getChildAt(0)).getChildCount());
		showRow(list, position(402));
		assertTrue(rows(list).startsWith("[国学启蒙, 儿童国学入门, ¥99, ¥199][论语精读, ¥199, ¥299]"));
		TextView original = (TextView) find(list, "¥299");
		// The original price is drawn struck through.
		assertTrue((original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

		list.performItemClick(find(list, "论语精读"), position(403), 0);
		Intent next = shadowOf((android.app.Activity) root).getNextStartedActivity();
		assertEquals(UIViewAcitivity.class.getName(), next.getComponent().getClassName());
		// The tap stores the next page's item id and type in "next_ui" before starting
		// UIViewAcitivity.
		assertEquals(403, context().getSharedPreferences("next_ui", 0).getLong("itemId", 0));
		assertEquals(2, context().getSharedPreferences("next_ui", 0).getInt("type", 0));
		showRow(list, position(404));
		assertTrue(rows(list).startsWith("[唐诗三百首, ¥49][书法基础, 硬笔与毛笔, ¥120][围棋入门]"));
	}

	void search(String word) {
		((TextView) currentTab(root).findViewById(ResourceLookup.getResourceId("R.id.search_edit_header_view"))).setText(word);
		find(currentTab(root), "搜索").performClick();
	}

	@Test
	public void theWordInTheSearchHeaderListsTheMatchingRowsAlsoAfterLoadMore() {
		ListView list = openCourses();
		search("唐诗");
		showRow(list, 0);
		assertEquals("[唐诗三百首, ¥49][唐诗三百首（进阶）, ¥49]", rows(list));
		// Scrolled to the end of the matches, the next page comes and only its matches join them.
		search("进阶");
		showRow(list, list.getCount() - 2);
		// Only matching rows join after the next page loads. The −2 leaves out header and footer.
		assertEquals(10, list.getCount() - 2);
	}

	@Test
	public void scrollingToTheEndStoresAndShowsTheNextPage() throws Exception {
		ListView list = openCourses();
		assertEquals(20, list.getCount() - 2);
		showRow(list, list.getCount() - 2);
		// Reaching the end loads one more page of 20: the row count becomes the number of courses,
		// capped at 40.
		assertEquals(Math.min(position(-1) - 1, 40), list.getCount() - 2);
		assertNull(find(list, "加载中..."));
	}

	/** Long-presses the first row and taps the dialog's button: the module puts 确定 on NEGATIVE, 取消 on POSITIVE. */
	static void deleteFirst(ListView list, int button) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The long-press listener is called directly with position 0, the first row of this
		// favourites list.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The title names the row's first text.
		assertEquals("删除 " + texts(list.getChildAt(0)).get(0) + " ?", shadowOf(dialog).getTitle().toString());
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void favouritesListTheFlyersAndALongPressDeletesOneOnTheServer() throws Exception {
		ListView courses = openCourses();
		showRow(courses, position(401));
		courses.performItemClick(find(courses, "我的收藏"), position(401), 0);
		// Built without an intent, the page takes its item from the "next_ui" preferences the tap
		// just wrote.
		ActivityController controller = Robolectric.buildActivity(UIViewAcitivity.class).setup();
		settle();
		View screen = ((UIViewAcitivity) controller.get()).module;
		ListView list = list(screen);
		assertEquals("[我的收藏, 国学启蒙, 儿童国学入门, 少儿英语, 自然拼读]", texts(screen).toString());

		// POSITIVE is 取消 here, so both rows stay.
		deleteFirst(list, AlertDialog.BUTTON_POSITIVE);
		assertEquals("[国学启蒙, 儿童国学入门][少儿英语, 自然拼读]", rows(list));
		// NEGATIVE deletes the first row, which drops item 402 from the server's favorites.
		deleteFirst(list, AlertDialog.BUTTON_NEGATIVE);
		assertEquals("[少儿英语, 自然拼读]", rows(list));
		settle();
		assertFalse(server.data.getJSONArray("favorites").toString().contains("\"itemId\":402"));
		// Pausing and resuming reloads the screen from the server.
		controller.pause().resume();
		settle();
		assertEquals("[我的收藏, 少儿英语, 自然拼读]", texts(screen).toString());

		deleteFirst(list, AlertDialog.BUTTON_NEGATIVE);
		settle();
		controller.pause().resume();
		// With no favourites left, the screen shows only its title and the 快去收藏吧 placeholder.
		assertEquals("[我的收藏, 快去收藏吧]", texts(screen).toString());
	}
}
