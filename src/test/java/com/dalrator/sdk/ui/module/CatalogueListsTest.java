package com.dalrator.sdk.ui.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

/** ExplorerModule (the 课程 tab) and FlyerFavoriteModule (its 我的收藏 row). */
public class CatalogueListsTest extends AppTest {
	SpotliveTabBarRootActivity root;

	/** Starts the app and taps the 课程 tab; gives its list. */
	ListView openCourses() {
		root = start();
		root.findViewById(ResourceLookup.Y("R.id.btn2")).performClick();
		settle();
		return list(currentTab(root));
	}

	static ListView list(View view) {
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView list = list(((ViewGroup) view).getChildAt(i));
			if (list != null) return list;
		}
		return view instanceof ListView ? (ListView) view : null;
	}

	static void showRow(ListView list, int position) {
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		settle();
	}

	/** The texts of the list's rows (headers and footer left out). */
	static String rows(ListView list) {
		String rows = "";
		for (int i = 0; i < list.getChildCount(); i++) {
			int position = list.getFirstVisiblePosition() + i;
			if (position >= list.getHeaderViewsCount() && position < list.getCount() - list.getFooterViewsCount())
				rows += texts(list.getChildAt(i));
		}
		return rows;
	}

	@Test
	public void rowsShowTitlesSubtitlesPricesUnderTheSlidesAndOpenTheTappedItem() {
		ListView list = openCourses();
		View slides = list.getChildAt(0);
		assertTrue(slides instanceof SlideViewModule && slides.isShown());
		assertEquals(2, ((ViewGroup) ((ViewGroup) ((ViewGroup) slides).getChildAt(0)).getChildAt(0)).getChildCount());
		showRow(list, 5);
		assertEquals("[国学启蒙, 儿童国学入门, ¥99, ¥199][论语精读, ¥199, ¥299][唐诗三百首, ¥49]", rows(list));
		TextView original = (TextView) find(list, "¥299");
		assertTrue((original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

		list.performItemClick(find(list, "论语精读"), 6, 0);
		Intent next = shadowOf((android.app.Activity) root).getNextStartedActivity();
		assertEquals(UIViewAcitivity.class.getName(), next.getComponent().getClassName());
		assertEquals(403, context().getSharedPreferences("next_ui", 0).getLong("itemId", 0));
		assertEquals(2, context().getSharedPreferences("next_ui", 0).getInt("type", 0));
		showRow(list, 8);
		assertTrue(rows(list).startsWith("[书法基础, 硬笔与毛笔, ¥120][围棋入门]"));
	}

	@Test
	public void theWordInTheSearchHeaderListsTheMatchingRows() {
		ListView list = openCourses();
		((TextView) currentTab(root).findViewById(ResourceLookup.Y("R.id.search_edit_header_view"))).setText("进阶");
		find(currentTab(root), "搜索").performClick();
		showRow(list, 0);
		assertEquals(6, list.getCount() - 2);
		assertTrue(rows(list).startsWith("[国学启蒙（进阶）, 儿童国学入门, ¥99, ¥199]"));
	}

	@Test
	public void scrollingToTheEndStoresAndShowsTheNextPage() {
		ListView list = openCourses();
		assertEquals(20, list.getCount() - 2);
		showRow(list, list.getCount() - 2);
		assertEquals(24, list.getCount() - 2);
		assertTrue(rows(list).contains("[书法基础（进阶）, 硬笔与毛笔, ¥120]"));
		assertFalse(find(list, "加载中...") != null);
	}

	/** Long-presses the first row and taps the dialog's button. */
	static void deleteFirst(ListView list, int button) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("删除 " + texts(list.getChildAt(0)).get(0) + " ?", shadowOf(dialog).getTitle().toString());
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void favouritesListTheFlyersAndALongPressDeletesOneOnTheServer() throws Exception {
		ListView courses = openCourses();
		courses.performItemClick(find(courses, "我的收藏"), 4, 0);
		ActivityController controller = Robolectric.buildActivity(UIViewAcitivity.class).setup();
		settle();
		View screen = ((UIViewAcitivity) controller.get()).module;
		ListView list = list(screen);
		assertEquals("[我的收藏, 国学启蒙, 儿童国学入门, 少儿英语, 自然拼读]", texts(screen).toString());

		deleteFirst(list, AlertDialog.BUTTON_POSITIVE);
		assertEquals("[国学启蒙, 儿童国学入门][少儿英语, 自然拼读]", rows(list));
		deleteFirst(list, AlertDialog.BUTTON_NEGATIVE);
		assertEquals("[少儿英语, 自然拼读]", rows(list));
		settle();
		assertEquals(1, server.data.getJSONArray("favorites").length());
		controller.pause().resume();
		settle();
		assertEquals("[我的收藏, 少儿英语, 自然拼读]", texts(screen).toString());

		deleteFirst(list, AlertDialog.BUTTON_NEGATIVE);
		settle();
		controller.pause().resume();
		assertEquals("[我的收藏, 快去收藏吧]", texts(screen).toString());
	}
}
