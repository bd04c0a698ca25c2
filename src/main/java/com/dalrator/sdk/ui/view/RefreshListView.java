package com.dalrator.sdk.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/** A list that asks for more rows when it is scrolled to its end, showing a footer until they have come. */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
	public static interface OnLoadMoreListener {
		public void onLoadingMore();
	}

	private OnLoadMoreListener onLoadMoreListener;
	private TextView footerView;
	private boolean loadingMore;
	/**
	 * -1 matches no list length, so the first scroll to the end asks.
	 */
	private int askedAtCount = -1;

	public RefreshListView(Context context) {
		super(context);
		LinearLayout footer = new LinearLayout(context);
		footerView = new TextView(context);
		footerView.setGravity(Gravity.CENTER);
		footerView.setPadding(0, 20, 0, 20);
		footerView.setText("加载中...");
		footerView.setVisibility(GONE);
		footer.addView(footerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Not selectable, and always the list's last row.
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		onLoadMoreListener = listener;
	}

	public void hideFooterView() {
		footerView.setVisibility(GONE);
		// The next ask also needs the row count to have changed since the last ask.
		loadingMore = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/** Scrolled down to the last row: asks once for each length of the list. */
	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		// first == 0 skips a list whose rows all fit on screen. The total counts the footer: 20
		// rows plus the footer give 21, and first 13 with 8 visible reaches it. A load that added
		// nothing leaves the total at askedAtCount, so it is not asked again.
		if (loadingMore || onLoadMoreListener == null || first == 0 || first + visible < total
				|| total == askedAtCount) return;
		askedAtCount = total;
		loadingMore = true;
		footerView.setVisibility(VISIBLE);
		onLoadMoreListener.onLoadingMore();
	}
}
