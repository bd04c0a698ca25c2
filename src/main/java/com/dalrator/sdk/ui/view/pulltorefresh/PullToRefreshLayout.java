/*
 * Wraps the single child from XML, adding a zero-height header above it and a footer below it
 * after inflation. dispatchTouchEvent tracks the drag at half speed in pull and grows the header
 * or footer to that height. While pulling, it cancels the gesture for the child. A release past
 * threshold pins the bar at threshold height, sets working and calls the listener. From then on
 * every touch is swallowed until refreshFinish or loadmoreFinish clears working. A listener must
 * be set before any pull can reach the threshold.
 */
package com.dalrator.sdk.ui.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds one scrolling view: pulled down at its top it shows the header and asks for a refresh,
 * pulled up at its end it shows the footer and asks for more.
 */
public class PullToRefreshLayout extends LinearLayout {
	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	private OnRefreshListener onRefreshListener;
	private TextView header;
	private TextView footer;
	private View content;
	private float lastY;
	// The pulled distance: above 0 the header shows, below 0 the footer.
	private float pull;
	private boolean working;
	/**
	 * This is 60 dp in pixels. At density 2 it is 120 px, which takes 240 px of finger travel,
	 * since moves count half.
	 */
	private int threshold;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		header = bar(context);
		footer = bar(context);
	}

	private TextView bar(Context context) {
		TextView bar = new TextView(context);
		bar.setGravity(Gravity.CENTER);
		return bar;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The one child from XML must be fetched before the header is inserted at index 0.
		content = getChildAt(0);
		// A height of 0 with weight 1 gives the content all the height the two bars leave.
		content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning true without calling super keeps the content from seeing any touch during a
		// refresh or load.
		if (working) return true;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			pull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// Halving the distance makes the bar follow the finger at half its speed.
			float dy = (ev.getY() - lastY) / 2;
			lastY = ev.getY();
			// A pull starts only from rest, on a downward move, while the content cannot scroll
			// further up. Once started it follows the finger both ways but is clamped at 0, so
			// moving back just closes the header.
			if (pull > 0 || pull == 0 && dy > 0 && !content.canScrollVertically(-1)) {
				show(header, pull = Math.max(0, pull + dy), "下拉刷新", "释放立即刷新");
			} else if (pull < 0 || pull == 0 && dy < 0 && !content.canScrollVertically(1)) {
				show(footer, -(pull = Math.min(0, pull + dy)), "上拉加载更多", "释放立即加载");
			}
			// Turning the event into a CANCEL before passing it on makes the child drop its own
			// press or scroll while a bar is out.
			if (pull != 0) ev.setAction(MotionEvent.ACTION_CANCEL);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// With threshold 120, pull 130 starts a refresh, while pull -50 reaches neither bar's
			// threshold and closes both bars.
			if (pull >= threshold) {
				working = true;
				show(header, threshold, "正在刷新...", "正在刷新...");
				onRefreshListener.onRefresh(this);
			} else if (-pull >= threshold) {
				working = true;
				show(footer, threshold, "正在加载...", "正在加载...");
				onRefreshListener.onLoadMore(this);
			} else {
				show(header, 0, "", "");
				show(footer, 0, "", "");
			}
			// pull is reset so the next gesture starts from rest.
			pull = 0;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void show(TextView bar, float height, String pulling, String release) {
		// The text switches from the pulling text to the release text once the height reaches
		// threshold.
		bar.setText(height < threshold ? pulling : release);
		bar.getLayoutParams().height = (int) height;
		bar.requestLayout();
	}

	/** Closes the header after a refresh, whatever its result. */
	public void refreshFinish(int refreshResult) {
		working = false;
		show(header, 0, "", "");
	}

	/** Closes the footer after a load, whatever its result. */
	public void loadmoreFinish(int refreshResult) {
		working = false;
		show(footer, 0, "", "");
	}
}
