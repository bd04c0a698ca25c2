package com.dalrator.sdk.ui.view.pulltorefresh.pullableview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/** A grid whose header views each take a whole row of positions ahead of the adapter's cells. */
public class PullableHeaderGridView extends GridView {
	/**
	 * Holds the wrapping rows, one per header, in the order they were added.
	 */
	private List headers = new ArrayList();
	// Set from the layout's numColumns while the super constructor runs, so it has no initializer.
	private int columns;

	public PullableHeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setNumColumns(int numColumns) {
		super.setNumColumns(numColumns);
		// Kept because headerCount and getView need the column count.
		columns = numColumns;
	}

	/** The header spans the grid's width in the row's first cell; the row's other cells are empty. */
	public void addHeaderView(View v) {
		// The row measures at the grid's inner width, not a cell's, so the header spans every
		// column.
		FrameLayout row = new FrameLayout(getContext()) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				int width = PullableHeaderGridView.this.getMeasuredWidth() - PullableHeaderGridView.this.getPaddingLeft()
						- PullableHeaderGridView.this.getPaddingRight();
				super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
			}
		};
		row.addView(v);
		headers.add(row);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Headers must be added before setAdapter. With none, the adapter is used as it is.
		super.setAdapter(headers.isEmpty() ? adapter : new HeaderAdapter(adapter));
	}

	class HeaderAdapter extends BaseAdapter {
		ListAdapter adapter;

		HeaderAdapter(ListAdapter adapter) {
			this.adapter = adapter;
			// Changes in the wrapped adapter pass through, so the grid sees new counts.
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		int headerCount() {
			// Each header fills a whole row: 2 headers in 3 columns take positions 0 to 5.
			return headers.size() * columns;
		}

		public int getCount() {
			return headerCount() + adapter.getCount();
		}

		public Object getItem(int position) {
			return position < headerCount() ? null : adapter.getItem(position - headerCount());
		}

		public long getItemId(int position) {
			return position < headerCount() ? -1 : adapter.getItemId(position - headerCount());
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Header cells cannot be selected.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return position >= headerCount() && adapter.isEnabled(position - headerCount());
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			// Header cells skip view recycling, so a header row is never handed back as
			// convertView.
			return position < headerCount() ? IGNORE_ITEM_VIEW_TYPE : adapter.getItemViewType(position - headerCount());
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (position >= headerCount()) return adapter.getView(position - headerCount(), convertView, parent);
			// position / columns picks the header: position 4 in 3 columns is header 1.
			final View header = (View) headers.get(position / columns);
			// The row's first cell holds the header itself.
			if (position % columns == 0) return header;
			// The row's last cell sets where the next row starts, so it takes the header's height.
			return new View(getContext()) {
				@Override
				protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
					setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
				}
			};
		}
	}
}
