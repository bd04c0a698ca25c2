/*
 * Shows a screen's items as a two-column pull-to-refresh grid, with a slide view as the grid's
 * header. setAndStart inflates the layout, registers the pull listeners and builds the adapter
 * over the shared showItems list, which the listeners, the adapter and the click handler all read.
 * Pulling down asks an update task for entries newer than the first shown item, and pulling up
 * asks a load task for entries after the last one. Each task is handed this module as its
 * UpdateAndLoadMoreInterface. afterUpdateData and afterLoadMoreData then reload showItems and
 * redraw the grid. The adapter takes its row height and field visibility from the first item, so
 * setShow must run after showItems is filled.
 */
package com.dalrator.sdk.ui.view.pulltorefresh.modules;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrator.apps.config.ColorPalette;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.SlideViewModule;
import com.dalrator.sdk.ui.module.base.SingleItemModuleViewHolder;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.LoadMoreDataTask;
import com.dalrator.sdk.ui.module.task.UpdateNewDataTask;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.protocole.UpdateAndLoadMoreInterface;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;
import com.dalrator.sdk.ui.view.pulltorefresh.pullableview.PullableHeaderGridView;

import java.util.ArrayList;
import java.util.List;

public class BluetwinsPullModule extends SpotliveModule implements
		UpdateAndLoadMoreInterface {
	PullToRefreshLayout refreshLayout;

	PullableHeaderGridView gridView;

	BluetwinsAdapter bluetwinsAdapter;

	LoadMoreDataTask moreDataTask;

	UpdateNewDataTask newDataTask;

	List showItems;

	/**
	 * Gap used for the grid padding and for the spacing between cells, at one sixtieth of the
	 * screen width; for example, 1080 pixels gives 18.
	 */
	private int verticalSpacing = SpotliveTabBarRootActivity.getScreenWidth() / 60;

	/**
	 * Cell width for two columns after three gaps (left padding, middle spacing, right padding);
	 * with width 1080 and gap 18 this is (1080 - 54) / 2 = 513.
	 */
	private int gridview_item_img_w = (SpotliveTabBarRootActivity
			.getScreenWidth() - verticalSpacing * 3) / 2;

	/**
	 * The slide header is built here, before setAndStart, so initGridView can attach it to the
	 * grid as the header view.
	 */
	public BluetwinsPullModule(Context context) {
		super(context);
		slideViewModule = new SlideViewModule(context);
		slideViewModule.setPadding(0, 0, 0, 0);
		slideViewModule.hideBottomLine();
	}

	/**
	 * The parent class sets the transaction first, because initMainLayout reads transaction ids
	 * from it.
	 */
	@Override
	public void setAndStart(AyTransaction trans) {
		super.setAndStart(trans);
		initMainLayout();
	}

	/**
	 * Builds the pull layout and its listeners before the grid, then hands off to initGridView.
	 */
	private void initMainLayout() {
		refreshLayout = (PullToRefreshLayout) View.inflate(context,
				ResourceLookup.getResourceId("R.layout.bluetwins_pull_module"), null);
		currentLayout.addView(refreshLayout, params);

		refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
				// The newest entry is the first one in the list; with none shown there is nothing
				// to refresh from.
				if (showItems.size() == 0) {
					pullToRefreshLayout.refreshFinish(0);
					return;
				}
				Item item = (Item) showItems.get(0);
				// The last argument is the child-changed date of this item's parent, looked up
				// with the transaction's parent id.
				newDataTask = new UpdateNewDataTask("", item.getItemId(),
						BluetwinsPullModule.this, context,
						transaction.getTransactionId(),
						transaction.getParentId(), MousekeTools
								.getItemFromItemId(item.getParentId(),
										transaction.getParentId())
								.getChildChangedDate());
				// Success and failure both end the refresh, so the header indicator stops whether
				// or not the request worked.
				newDataTask
						.setResponseListener(new BaseTask.ResponseListener() {
							@Override
							public void onSuccess(String result) {
								pullToRefreshLayout
										.refreshFinish(0);
							}

							@Override
							public void onFailed(String errorMsg) {
								pullToRefreshLayout
										.refreshFinish(0);
							}
						});
				newDataTask.execute();
			}

			@Override
			public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
				// The last shown item marks where the next page starts; with none there is
				// nothing to load after.
				int page = showItems.size();
				if (page == 0) {
					pullToRefreshLayout.loadmoreFinish(0);
					return;
				}
				item = (Item) showItems.get(page - 1);
				// Unlike the update task, this passes the item's parent id where the update task
				// passes the transaction id.
				moreDataTask = new LoadMoreDataTask("", item.getItemId(),
						BluetwinsPullModule.this, context, item.getParentId(),
						transaction.getParentId(), MousekeTools
								.getItemFromItemId(item.getParentId(),
										transaction.getParentId())
								.getChildChangedDate());
				// Both outcomes end the load-more state, so the footer never stays spinning after
				// a failed request.
				moreDataTask.setResponseListener(new BaseTask.ResponseListener() {
					@Override
					public void onSuccess(String result) {
						pullToRefreshLayout
								.loadmoreFinish(0);
					}

					@Override
					public void onFailed(String errorMsg) {
						pullToRefreshLayout
								.loadmoreFinish(0);
					}
				});
				moreDataTask.execute();
			}
		});

		// The grid is looked up inside the inflated pull layout, which must already be built.
		gridView = (PullableHeaderGridView) findViewById(refreshLayout,
				ResourceLookup.getResourceId("R.id.content_view"));
		initGridView();
	}

	/**
	 * showItems must be loaded before the adapter is created, because the adapter's setShow reads
	 * its first item.
	 */
	private void initGridView() {
		initShowItems();
		showSlide(true);
		getBackGroundViewModule()
				.setBackgroundColor(ColorPalette.colorLightGray);
		// When the slide data finishes loading, the grid is redrawn so the header shows its new
		// content; this relies on bluetwinsAdapter existing by then, which holds once initGridView
		// has run.
		slideViewModule
				.setAfterLoadAllSlideDateListener(new SlideViewModule.AfterLoadAllSlideDateListener() {
					@Override
					public void showSlide() {
						bluetwinsAdapter.notifyDataSetChanged();
					}

					@Override
					public void hideSlide() {
					}
				});

		gridView.setPadding(verticalSpacing, verticalSpacing, verticalSpacing,
				verticalSpacing);
		// A transparent selector keeps the grid from drawing its default press highlight over the
		// cells.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setVerticalSpacing(verticalSpacing);
		gridView.setHorizontalSpacing(verticalSpacing);
		gridView.addHeaderView(slideViewModule);

		bluetwinsAdapter = new BluetwinsAdapter(context);
		bluetwinsAdapter.setShow();
		gridView.setAdapter(bluetwinsAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View view,
					int position, long id) {
				if (AvoidDoubleClick.clickAble()) {
					// the header row takes the first two grid positions
					item = (Item) showItems.get(position - 2);
					displayNextLevel(item.getItemId(), item.getParentId(),
							item.getType(), item.getOption1(),
							item.getSpotLayout());
				}
			}
		});
	}

	/**
	 * Empties the current list, then replaces it with the list returned for this transaction.
	 */
	private void initShowItems() {
		if (showItems == null) {
			showItems = new ArrayList();
		}
		showItems.clear();
		showItems = MousekeTools.getShowItems(transaction.getTransactionId(),
				0, 1);
	}

	/**
	 * Reloads the items and recomputes the adapter's row flags before redrawing, and only then
	 * calls the parent's update.
	 */
	@Override
	public void updateList() {
		initShowItems();
		bluetwinsAdapter.setShow();
		bluetwinsAdapter.notifyDataSetChanged();
		super.updateList();
	}

	/**
	 * Called after a refresh; reloads the list with a second argument of 20 instead of 0 and
	 * redraws.
	 */
	@Override
	public void afterUpdateData() {
		showItems = MousekeTools.getShowItems(transaction.getTransactionId(),
				20, 1);
		bluetwinsAdapter.notifyDataSetChanged();
	}

	/**
	 * Called after a load-more; reloads the list with the same arguments as initShowItems and
	 * redraws.
	 */
	@Override
	public void afterLoadMoreData() {
		showItems = MousekeTools.getShowItems(transaction.getTransactionId(),
				0, 1);
		bluetwinsAdapter.notifyDataSetChanged();
	}

	/**
	 * Grid adapter over showItems: one row view per item, with layout and visibility shared by all
	 * rows.
	 */
	class BluetwinsAdapter extends BaseAdapter {
		int count;

		AbsListView.LayoutParams layoutParams_mainlayout;

		LinearLayout.LayoutParams layoutParams;

		boolean showTitle = false;

		boolean showSubTitle = false;

		boolean showPrice = false;

		boolean showCurrentPrice = false;

		boolean isScroll = false;

		int textSize;

		Context context;

		/**
		 * Until setShow finds a first item, each image starts square at the cell width; for
		 * example, 513 by 513. Text size is three below the window title size.
		 */
		public BluetwinsAdapter(Context context) {
			this.context = context;
			layoutParams = new LinearLayout.LayoutParams(gridview_item_img_w,
					gridview_item_img_w);
			layoutParams.gravity = Gravity.CENTER;
			layoutParams.setMargins(1, 1, 1, 1);
			textSize = DalratorConfSetting.window_title_txtsize - 3;
		}

		/**
		 * Reads the list size on each call, so the grid follows every reassignment of showItems.
		 */
		@Override
		public int getCount() {
			count = showItems.size();
			return count;
		}

		/**
		 * Derives shared row settings from the first item only: the image height scaled to the
		 * cell width, and which text fields show. A subtitle, original price (option5) or current
		 * price (option6) counts as absent when it is empty or the text "null" after trimming.
		 * With an empty list or a null first item, the earlier settings stay.
		 */
		public void setShow() {
			if (showItems.size() == 0)
				return;
			Item item = (Item) showItems.get(0);
			if (item == null)
				return;
			int height = MousekeTools
					.getBitmapDisplaySizeFromItemAndWidth(gridview_item_img_w,
							item).getHeight();
			layoutParams = new LinearLayout.LayoutParams(gridview_item_img_w,
					height);
			String subTitle = item.getSubtitle().trim();
			String option5 = item.getOption5().trim();
			String option6 = item.getOption6().trim();
			// The title is shown unless MousekeTools.hideTitle says to hide it for this item.
			showTitle = MousekeTools.hideTitle(item) ? false : true;
			showSubTitle = (subTitle.equals("") || subTitle.equals("null")) ? false
					: true;
			showPrice = (option5.equals("") || option5.equals("null")) ? false
					: true;
			showCurrentPrice = (option6.equals("") || option6.equals("null")) ? false
					: true;
		}

		/**
		 * Returns the position itself, and getItemId returns 0; the click handler reads showItems
		 * directly instead.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int pos) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup gp) {
			// A new row is inflated and styled only when there is no view to reuse; reused rows
			// keep their styling from the holder set as the tag.
			SingleItemModuleViewHolder holder;
			if (convertView == null) {
				holder = new SingleItemModuleViewHolder();
				convertView = View
						.inflate(
								context,
								ResourceLookup
										.getResourceId("R.layout.bluetwins_gridview_item"),
								null);
				holder.spotliveImageView = (SpotliveImageView) convertView
						.findViewById(ResourceLookup
								.getResourceId("R.id.bluetwins_img"));
				holder.layout = (RelativeLayout) convertView
						.findViewById(ResourceLookup
								.getResourceId("R.id.bluetwins_price_layout"));
				holder.txt_title = (TextView) convertView
						.findViewById(ResourceLookup
								.getResourceId("R.id.bluetwins_title"));
				holder.txt_subTitle = (TextView) convertView
						.findViewById(ResourceLookup
								.getResourceId("R.id.bluetwins_subtitle"));
				holder.txt_price = (TextView) convertView
						.findViewById(ResourceLookup
								.getResourceId("R.id.bluetwins_price_original"));
				holder.txt_price_current = (TextView) convertView
						.findViewById(ResourceLookup
								.getResourceId("R.id.bluetwins_price_discount"));

				// The original price is drawn struck through, next to the current price in brick
				// red.
				holder.txt_price.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG
								| Paint.ANTI_ALIAS_FLAG);
				holder.txt_title.setLines(2);
				holder.txt_title.setEllipsize(TextUtils.TruncateAt.END);
				holder.txt_title.setGravity(Gravity.CENTER_VERTICAL);
				holder.txt_subTitle.setSingleLine();
				// Text sizes are set relative to the adapter's base size; for example, a base of
				// 14 gives title 14, subtitle 13, original price 11 and current price 13.
				holder.txt_title.setTextSize(textSize);
				holder.txt_subTitle.setTextSize(textSize - 1);
				holder.txt_price.setTextSize(textSize - 3);
				holder.txt_price_current.setTextSize(textSize - 1);

				holder.txt_price_current
						.setTextColor(ColorPalette.colorBrickRed);
				holder.txt_title.setTextColor(ColorPalette.colorGrey);
				holder.txt_subTitle.setTextColor(ColorPalette.colorGrey);
				holder.txt_price.setTextColor(ColorPalette.colorGrey);

				convertView.setTag(holder);
			} else {
				holder = (SingleItemModuleViewHolder) convertView.getTag();
			}
			// The image height and the visibility follow setShow's flags on every row, recycled
			// rows too.
			holder.spotliveImageView.setLayoutParams(layoutParams);
			if (showTitle) {
				holder.txt_title.setVisibility(View.VISIBLE);
			} else {
				holder.txt_title.setVisibility(View.GONE);
			}
			if (showSubTitle) {
				holder.txt_subTitle.setVisibility(View.VISIBLE);
			} else {
				holder.txt_subTitle.setVisibility(View.GONE);
			}
			if (showPrice) {
				holder.txt_price.setVisibility(View.VISIBLE);
			} else {
				holder.txt_price.setVisibility(View.GONE);
			}
			if (showCurrentPrice) {
				holder.txt_price_current.setVisibility(View.VISIBLE);
			} else {
				holder.txt_price_current.setVisibility(View.GONE);
			}
			// The price bar is hidden only when both price fields are hidden, so no empty strip is
			// left under the text.
			if (!showPrice && !showCurrentPrice) {
				holder.layout.setVisibility(View.GONE);
			} else {
				holder.layout.setVisibility(View.VISIBLE);
			}

			Item item = (Item) showItems.get(position);
			// The image request key is built from the item id; the URL combines it with the parent
			// item and the item's time.
			holder.pis = MousekeTools.getImagePis(item.getItemId() + "", "0",
					DalratorConfSetting.backGroundImageSize,
					"slide", "0_0");
			String imgUrl = MousekeTools.makeImageUrl(parentItem,
					item.getTime(), holder.pis);
			holder.spotliveImageView.setImageUrl(item.getImage(), imgUrl,
					holder.pis, null,
					DalratorConfSetting.defaultFallbackResource, true);
			String title = item.getTitle();
			holder.txt_title.setText(title);
			String subTitle = item.getSubtitle();
			holder.txt_subTitle.setText(subTitle);
			String option5 = item.getOption5();
			String option6 = item.getOption6();
			// Both prices get a yuan sign even when their view is hidden.
			holder.txt_price.setText("¥" + option5);
			holder.txt_price_current.setText("¥" + option6);
			return convertView;
		}
	}
}
