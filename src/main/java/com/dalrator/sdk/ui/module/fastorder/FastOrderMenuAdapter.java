/*
 * Feeds a list view with one centred text row per menu item, showing the item's title. The owner
 * replaces the whole list with setMenuList and moves the highlight with setSelectPosition, and
 * both redraw at once. The chosen row is brick red on white and the others are grey on light grey.
 */
package com.dalrator.sdk.ui.module.fastorder;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrator.apps.config.ColorPalette;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;

import java.util.ArrayList;
import java.util.List;

/** The menu of categories: one title a row, the chosen one marked. */
public class FastOrderMenuAdapter extends BaseAdapter {
	private Context context;
	private List menuList = new ArrayList();
	/**
	 * Starts at 0, so the first row is highlighted until told otherwise. A position outside the
	 * list highlights no row.
	 */
	private int selectPosition = 0;

	public FastOrderMenuAdapter(Context context) {
		this.context = context;
	}

	public void setMenuList(List items) {
		menuList = items;
		notifyDataSetChanged();
	}

	public void setSelectPosition(int position) {
		selectPosition = position;
		notifyDataSetChanged();
	}

	public int getCount() {
		return menuList.size();
	}

	public Object getItem(int position) {
		return menuList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows made here are always TextViews, so a recycled view can be cast and reused.
		TextView row = convertView == null ? new TextView(context) : (TextView) convertView;
		// Turns 12 density-independent pixels into pixels, e.g. 24 on a density of 2.0, with the
		// cast truncating any fraction.
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		row.setPadding(0, padding, 0, padding);
		row.setGravity(Gravity.CENTER);
		row.setText(((Item) menuList.get(position)).getTitle());
		boolean chosen = position == selectPosition;
		row.setTextColor(chosen ? ColorPalette.colorBrickRed : ColorPalette.colorGrey);
		row.setBackgroundColor(chosen ? ColorPalette.colorWhite : ColorPalette.colorLightGray);
		return row;
	}
}
