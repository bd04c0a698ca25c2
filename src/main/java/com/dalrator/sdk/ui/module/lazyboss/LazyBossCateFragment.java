/*
 * Shows the children of one category as an image grid inside a pull-to-refresh layout, configured
 * by the arguments LazyBossAllCategoriesModule.getFragment sets. onCreate reads those arguments,
 * works out the cell width and builds the whole view tree, so onCreateView only starts a sync and
 * returns the finished layout. Each reload ends the same way: showItems is reassigned from
 * MousekeTools.getShowItems and the adapter is notified, because the adapter reads showItems
 * directly instead of keeping a copy. Pulling down runs syncData with its own listener, pulling up
 * starts a LoadMoreDataTask, and tapping a cell opens the next level for that item.
 */
package com.dalrator.sdk.ui.module.lazyboss;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrator.apps.config.ColorPalette;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.base.SingleItemModuleViewHolder;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.LoadMoreDataTask;
import com.dalrator.sdk.ui.module.task.SyncNextLevelTask;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.protocole.UpdateAndLoadMoreInterface;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;
import com.dalrator.sdk.ui.view.pulltorefresh.pullableview.PullableHeaderGridView;

import java.util.ArrayList;
import java.util.List;

public class LazyBossCateFragment extends Fragment implements
		UpdateAndLoadMoreInterface {

	private String typename, fragment_theme;
	private int fragment_type;
	private Long fragment_spotLayout;
	Long fragment_parentId, fragment_transactionId;
	/**
	 * Current grid rows. Every reload replaces the list instead of editing it, and the adapter,
	 * the click handler and load-more all read it.
	 */
	List showItems;
	LoadMoreDataTask moreDataTask;
	private PullableHeaderGridView gridView;
	private PullToRefreshLayout refreshLayout;
	/**
	 * Serves as the grid padding and both gaps, and is taken out of the cell width in onCreate.
	 */
	private int verticalSpacing;
	private int gridview_item_img_w;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The keys match the ones LazyBossAllCategoriesModule.getFragment writes.
		Bundle b = getArguments();
		typename = b != null ? b.getString("typename") : "";
		fragment_type = getArguments().getInt("fragment_type");
		fragment_theme = b.getString("fragment_theme");
		fragment_transactionId = b.getLong("fragment_transactionId");
		fragment_parentId = b.getLong("fragment_parentId");
		fragment_spotLayout = b.getLong("fragment_spotLayout");
		// The grid gets three quarters of the screen, beside the quarter-width menu, split into
		// three columns after four gaps. A 1080 px screen gives 810, and with a spacing of 6 each
		// cell is (810 - 24) / 3 = 262 px.
		gridview_item_img_w = SpotliveTabBarRootActivity.getScreenWidth() * 3
				/ 4;
		gridview_item_img_w = (gridview_item_img_w - verticalSpacing * 4) / 3;
		// The view tree is built here, before onCreateView, using getActivity(), which is
		// available because onCreate runs after the fragment is attached.
		initMainLayout();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Each onCreateView starts a sync with the default listener and the dialog not hidden. The
		// layout it returns is the one built in onCreate.
		syncData(null, false);
		return refreshLayout;
	}

	private void initMainLayout() {
		refreshLayout = (PullToRefreshLayout) View.inflate(getActivity(),
				ResourceLookup
						.getResourceId("R.layout.lazyboss_fragment_item"),
				null);
		refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(final PullToRefreshLayout layout) {

				// Pull-down passes its own listener, so syncData does not use its default one.
				// Success reloads through afterUpdateData, and both outcomes close the header with
				// refreshFinish(0).
				syncData(new BaseTask.ResponseListener() {

					@Override
					public void onSuccess(String result) {
						afterUpdateData();
						layout.refreshFinish(0);
					}

					@Override
					public void onFailed(String result) {
						layout.refreshFinish(0);
					}
				}, true);
			}

			@Override
			public void onLoadMore(final PullToRefreshLayout layout) {
				// The last shown item marks where the next page starts; with none there is
				// nothing to load after.
				int lastSize = showItems.size();
				if (lastSize == 0) {
					layout.loadmoreFinish(0);
					return;
				}
				Item item = (Item) showItems.get(lastSize - 1);
				// The task starts after the last item's id and takes this fragment as its
				// UpdateAndLoadMoreInterface. It also gets the child-changed date of the parent
				// item, looked up from the last item's parentId and fragment_parentId.
				moreDataTask = new LoadMoreDataTask("", item.getItemId(),
						LazyBossCateFragment.this, getActivity(), item
								.getParentId(), fragment_parentId,
						MousekeTools.getItemFromItemId(item.getParentId(),
								fragment_parentId).getChildChangedDate());
				// This listener only closes the footer and does not reload showItems itself.
				moreDataTask.setResponseListener(new BaseTask.ResponseListener() {
					@Override
					public void onSuccess(String result) {
						layout.loadmoreFinish(0);
					}

					@Override
					public void onFailed(String result) {
						layout.loadmoreFinish(0);
					}
				});
				moreDataTask.execute();
			}
		});
		gridView = (PullableHeaderGridView) refreshLayout
				.findViewById(ResourceLookup
						.getResourceId("R.id.lazy_boss_content_view"));
		initGridView();
	}

	private void initGridView() {
		// showItems must be loaded before setShow, which sizes cells from the first item. setShow
		// must run before setAdapter, because getView applies layoutParams only to newly inflated
		// cells.
		initShowItems();
		gridView.setPadding(verticalSpacing, verticalSpacing, verticalSpacing,
				verticalSpacing);
		// A transparent selector removes the default press highlight.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setVerticalSpacing(verticalSpacing);
		gridView.setHorizontalSpacing(verticalSpacing);

		cateAdapter = new LazyBossCateAdapter(getActivity());
		cateAdapter.setShow();
		gridView.setAdapter(cateAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// Taps are ignored whenever AvoidDoubleClick.clickAble returns false.
				if (AvoidDoubleClick.clickAble()) {
					try {
						Item showItem = (Item) showItems.get(arg2);
						MousekeTools.displayNextUi(showItem.getItemId(),
								showItem.getParentId(), 100101, "", null,
								SpotLiveEngine.userInfo, getActivity());
					} catch (Exception e) {
						// Any failure while opening the next screen is only logged, and a failure
						// in the logging call itself is swallowed too.
						try {
							AyLog.d("JD", e.getMessage());
						} catch (Exception e2) {
						}
					}
				}

			}
		});
	}

	private void initShowItems() {
		if (showItems == null) {
			showItems = new ArrayList<Item>();
		}
		// clear empties the previous list object, and showItems then points at the new list from
		// getShowItems.
		showItems.clear();
		showItems = MousekeTools.getShowItems(fragment_transactionId, 0, 1);
	}

	LazyBossCateAdapter cateAdapter;

	/**
	 * Binds showItems to grid cells built from one inflated layout. With these flag values only
	 * the title is visible, and the price block stays hidden.
	 */
	class LazyBossCateAdapter extends BaseAdapter {

		Context context;
		LinearLayout.LayoutParams layoutParams;
		int count;
		boolean showTitle = true, showSubTitle = false, showPrice = false,
				showCurrentPrice = false;
		android.widget.AbsListView.LayoutParams layoutParams_mainlayout;
		int textSize;

		public LazyBossCateAdapter(Context context) {
			super();
			this.context = context;
			// Cells start square at the computed width with a 1 px margin. setShow may replace
			// this with a different height.
			layoutParams = new LinearLayout.LayoutParams(gridview_item_img_w,
					gridview_item_img_w);
			layoutParams.gravity = Gravity.CENTER;
			layoutParams.setMargins(1, 1, 1, 1);
			// Text sizes are offsets from the window title size. With a title size of 16, titles
			// are 13, subtitles and the current price are 12, and the original price is 10.
			textSize = DalratorConfSetting.window_title_txtsize - 3;
		}

		@Override
		public int getCount() {
			// Reads the field each time, so reassigning showItems and calling notifyDataSetChanged
			// is enough to change the grid.
			count = showItems.size();
			return count;
		}

		/**
		 * Every cell takes the height the first item's bitmap would have at the cell width.
		 * Nothing changes when showItems is empty or its first entry is null.
		 */
		public void setShow() {
			if (showItems.size() != 0) {
				Item item = (Item) showItems.get(0);
				if (item != null) {
					int height = MousekeTools
							.getBitmapDisplaySizeFromItemAndWidth(
									gridview_item_img_w, item).getHeight();
					layoutParams = new LinearLayout.LayoutParams(
							gridview_item_img_w, height);
				}
			}
		}

		/**
		 * Returns the position itself, and getItemId returns a fixed 0. The click handler looks
		 * items up in showItems by position instead.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			SingleItemModuleViewHolder holder = null;
			// Styling and visibility are set only when a cell is first inflated. Recycled cells
			// reuse the holder stored in the view tag and only get new content.
			if (convertView == null) {
				holder = new SingleItemModuleViewHolder();
				convertView = View.inflate(
						context,
						ResourceLookup
								.getResourceId("R.layout.bluetwins_gridview_item"),
						null);

				holder.spotliveImageView = (SpotliveImageView) convertView
						.findViewById(ResourceLookup
								.getResourceId("R.id.bluetwins_img"));

				holder.spotliveImageView.setLayoutParams(layoutParams);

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

				// The original price is drawn struck through, with anti-aliasing kept.
				holder.txt_price.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

				holder.txt_title.setGravity(Gravity.CENTER);
				holder.txt_subTitle.setSingleLine();

				holder.txt_title.setTextSize(textSize);
				holder.txt_subTitle.setTextSize(textSize - 1);
				holder.txt_price.setTextSize(textSize - 3);
				holder.txt_price_current.setTextSize(textSize - 1);

				holder.txt_price_current.setTextColor(ColorPalette.colorBrickRed);

				holder.txt_title.setTextColor(ColorPalette.colorGrey);
				holder.txt_subTitle.setTextColor(ColorPalette.colorGrey);
				holder.txt_price.setTextColor(ColorPalette.colorGrey);

				if (showTitle)
					holder.txt_title.setVisibility(View.VISIBLE);
				else
					holder.txt_title.setVisibility(View.GONE);
				if (showSubTitle)
					holder.txt_subTitle.setVisibility(View.VISIBLE);
				else
					holder.txt_subTitle.setVisibility(View.GONE);
				if (showPrice)
					holder.txt_price.setVisibility(View.VISIBLE);
				else
					holder.txt_price.setVisibility(View.GONE);
				if (showCurrentPrice)
					holder.txt_price_current.setVisibility(View.VISIBLE);
				else
					holder.txt_price_current.setVisibility(View.GONE);
				if (showPrice || showCurrentPrice)
					holder.layout.setVisibility(View.VISIBLE);
				else
					holder.layout.setVisibility(View.GONE);

				convertView.setTag(holder);
			} else {
				holder = (SingleItemModuleViewHolder) convertView.getTag();
			}
			Item item = (Item) showItems.get(position);

			// The image parameters are built from the item id and the configured background size,
			// then passed to both makeImageUrl and setImageUrl.
			holder.pis = MousekeTools.getImagePis(item.getItemId() + "", "0",
					DalratorConfSetting.backGroundImageSize, "slide", "0_0");

			String frontImageUrl = MousekeTools.makeImageUrl(null,
					item.getTime(), holder.pis);

			holder.spotliveImageView.setImageUrl(item.getImage(),
					frontImageUrl, holder.pis, null,
					DalratorConfSetting.defaultFallbackResource, true);

			String title = item.getTitle();
			holder.txt_title.setText(title);

			String subtitle = item.getSubtitle();
			holder.txt_subTitle.setText(subtitle);

			String origin_price = item.getOption5();
			String current_price = item.getOption6();

			// Prices come from option5 and option6 with a yuan sign in front, even though the
			// default flags keep them hidden.
			holder.txt_price.setText("¥" + origin_price);
			holder.txt_price_current.setText("¥" + current_price);

			return convertView;
		}

	}

	/**
	 * Syncs the next level under the parent item found from fragment_transactionId and
	 * fragment_parentId. A null listener is replaced by one that reloads showItems and redraws the
	 * grid on success and ignores failure. hideDialog goes straight to the task.
	 */
	final void syncData(BaseTask.ResponseListener responseListener, boolean hideDialog) {
		Item parentItem = MousekeTools.getItemFromItemId(fragment_transactionId,
				fragment_parentId);
		SyncNextLevelTask syncNextLevelTask = new SyncNextLevelTask(
				getActivity(), parentItem, 2);
		syncNextLevelTask.hideDialog(hideDialog);
		if (responseListener == null) {
			responseListener = new BaseTask.ResponseListener() {
				@Override
				public void onSuccess(String result) {
					showItems = MousekeTools.getShowItems(
							fragment_transactionId, 0, 1);
					cateAdapter.notifyDataSetChanged();
				}

				@Override
				public void onFailed(String result) {
				}
			};
		}

		syncNextLevelTask.setResponseListener(responseListener);
		syncNextLevelTask.execute();
	}

	@Override
	public void afterUpdateData() {
		// Unlike initShowItems, syncData and afterLoadMoreData, this callback passes 20 as the
		// second argument to getShowItems.
		showItems = MousekeTools.getShowItems(fragment_transactionId, 20, 1);
		cateAdapter.notifyDataSetChanged();
	}

	/**
	 * Reads the whole list again instead of appending to it.
	 */
	@Override
	public void afterLoadMoreData() {
		showItems = MousekeTools.getShowItems(fragment_transactionId, 0, 1);
		cateAdapter.notifyDataSetChanged();
	}

}
