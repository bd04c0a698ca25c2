package com.dalrator.sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.GridView;

/**
 * requestLayoutAll needs the adapter to be a BaseAdapter, or its cast fails.
 */
public class DalratorGridView extends GridView {
	public DalratorGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Lays the grid out anew after its adapter's items were replaced. */
	public void requestLayoutAll() {
		((BaseAdapter) getAdapter()).notifyDataSetChanged();
	}
}
