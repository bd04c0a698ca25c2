/*
 * Lays out up to line×cloumn items as tappable image tiles in a top row and a bottom row, each row
 * followed by a collapsible panel holding a grid of sub-items. setItems must run before
 * createView, which builds the tiles, the panels and one Touch58Adapter shared by both grids, then
 * wires each tile's click. A tile click selects that tile, loads the sub-items of its item into
 * the shared adapter and opens the panel under the tile's row. Clicking the selected tile again
 * while a panel is open closes both panels. Tapping a grid button pushes a details screen for that
 * sub-item onto the current tab's activity group.
 */
package com.dalrator.sdk.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.config.ColorPalette;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.helpers.BitmapDisplaySize;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import java.util.ArrayList;
import java.util.List;

public class Touch58LineView extends LinearLayout {
	/**
	 * Full list passed to setItems; currentItems holds only its first line*cloumn entries, and
	 * touch58Images holds one tile per currentItems entry at the same index.
	 */
	List items;
	List currentItems;
	Context context;
	List touch58Images;
	LinearLayout top;
	LinearLayout bottom;
	/**
	 * Static, so changing line or cloumn affects every instance and also the tile image size
	 * computed in Touch58Image.
	 */
	public static int line = 2;
	public static int cloumn = 4;
	/**
	 * Shared text size for tile titles and grid buttons; createView sets it before any tile is
	 * built, because Touch58Image reads it in its constructor.
	 */
	static int textSize;
	public Touch58LineView(Context context) {
		super(context);
		this.context = context;
	}

	public Touch58LineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public Touch58LineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
	
	/**
	 * 放置数据
	 * @param items
	 */
	public void setItems(List items){
		this.items = items;
	}

	public void createView() {
		// Clearing first lets createView run again after a new setItems without duplicating rows;
		// items must be non-null, and an empty list leaves the view blank.
		removeAllViewsInLayout();
		textSize = (int)MousekeTools.getRightSize(13, 10, 15);
		int count = items.size();
		if(count==0)
			return;
		setOrientation(LinearLayout.VERTICAL);
		// For example, a screen width of 720 with cloumn 4 gives tiles 180 pixels wide.
		int imageWidth = SpotliveTabBarRootActivity.getScreenWidth()/cloumn;
		touch58ImageParams = new LayoutParams(imageWidth,LayoutParams.WRAP_CONTENT);
		currentItems = new ArrayList();
		// Caps the tiles at line*cloumn: with 11 items and the defaults, 8 tiles are built; with 3
		// items, all 3 are built.
		int countFor = count>cloumn*line?cloumn*line:count;
		for(int i=0;i<countFor;i++){
			currentItems.add((Item)items.get(i));
		}
		top = new LinearLayout(context);
		top.setOrientation(LinearLayout.HORIZONTAL);
		bottom = new LinearLayout(context);
		bottom.setOrientation(LinearLayout.HORIZONTAL);
		int lCount = currentItems.size();
		touch58Images = new ArrayList();
		
		// The display size is computed once from the first item and reused for every tile.
		BitmapDisplaySize bitmapDisplaySize = MousekeTools.getBitmapDisplaySizeFromItemAndWidth(imageWidth, (Item)items.get(0));
		
		// The bottom grid is built even for one row, since every tile's click hides it.
		save_bottom = new LinearLayout(context);
		save_bottom.setOrientation(LinearLayout.VERTICAL);
		gridView_bottom = (DalratorGridView) View.inflate(context, ResourceLookup.getResourceId("R.layout.gridview_touch58"), null);
		save_bottom.addView(gridView_bottom);
		// Up to cloumn items fit in one row, so only the top row and its grid are shown; with more
		// items, the first cloumn go in the top row and the rest in the bottom row.
		if(lCount <= cloumn){
			save_top = new LinearLayout(context);
			save_top.setOrientation(LinearLayout.VERTICAL);
			gridView_top = (DalratorGridView) View.inflate(context, ResourceLookup.getResourceId("R.layout.gridview_touch58"), null);
			save_top.addView(gridView_top);
			for(int i=0;i<lCount;i++){
				Touch58Image t58Image = new Touch58Image(context);
				t58Image.setBitmapDisplaySize(bitmapDisplaySize);
				t58Image.setLayoutParams(touch58ImageParams);
				t58Image.setIndex(i);
				touch58Images.add(t58Image);
				t58Image.setImageAndTitle((Item)currentItems.get(i));
				top.addView(t58Image);
			}
			addView(top);
			addView(save_top);
		}else{
			save_top = new LinearLayout(context);
			save_top.setOrientation(LinearLayout.VERTICAL);
			gridView_top = (DalratorGridView) View.inflate(context, ResourceLookup.getResourceId("R.layout.gridview_touch58"), null);
			save_top.addView(gridView_top);
			// With 6 items, indices 0 to 3 fill the top row here and 4 to 5 go to the bottom row
			// below; the index stored on each tile later picks the panel to open.
			for(int i=0;i<cloumn;i++){
				Touch58Image t58Image = new Touch58Image(context);
				t58Image.setLayoutParams(touch58ImageParams);
				t58Image.setBitmapDisplaySize(bitmapDisplaySize);
				t58Image.setIndex(i);
				touch58Images.add(t58Image);
				t58Image.setImageAndTitle((Item)currentItems.get(i));
				top.addView(t58Image);
			}
			this.addView(top);
			this.addView(save_top);
			for(int i=cloumn;i<lCount;i++){
				Touch58Image t58Image = new Touch58Image(context);
				t58Image.setLayoutParams(touch58ImageParams);
				t58Image.setBitmapDisplaySize(bitmapDisplaySize);
				t58Image.setIndex(i);
				touch58Images.add(t58Image);
				t58Image.setImageAndTitle((Item)currentItems.get(i));
				bottom.addView(t58Image);
			}
			addView(bottom);
			addView(save_bottom);
		}
		// One adapter backs both grids, so both show the same sub-items and a click only decides
		// which panel is visible.
		touch58Adapter = new Touch58Adapter(context);
		// Panels start GONE, so no sub-items show until a tile is clicked; the grid columns are a
		// quarter of the screen, 180 pixels at 720.
		if(save_top!=null){
			gridView_top.setColumnWidth(SpotliveTabBarRootActivity.getScreenWidth()/4);
			gridView_top.setAdapter(touch58Adapter);
			save_top.setVisibility(View.GONE);
			save_top.setBackgroundColor(getResources().getColor(ResourceLookup.getResourceId("R.color.touch58_gridview_bg")));
		}
		if(save_bottom!=null){
			gridView_bottom.setColumnWidth(SpotliveTabBarRootActivity.getScreenWidth()/4);
			gridView_bottom.setAdapter(touch58Adapter);
			save_bottom.setVisibility(View.GONE);
			save_bottom.setBackgroundColor(getResources().getColor(ResourceLookup.getResourceId("R.color.touch58_gridview_bg")));
		}
		int touch58ImageCount = touch58Images.size();
		for(int i=0;i<touch58ImageCount;i++){
			final Touch58Image t58Image = (Touch58Image)touch58Images.get(i);
			t58Image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tile's index selects the panel: indices below cloumn belong to the top
					// row, the rest to the bottom row.
					final int temp = t58Image.getIndex();
					final TextView t1 = (TextView)((Touch58Image)touch58Images.get(temp)).findViewById(ResourceLookup.getResourceId("R.id.title"));
					final ImageView imgbtn = (ImageView)((Touch58Image)touch58Images.get(temp)).findViewById(ResourceLookup.getResourceId("R.id.img_btn"));
					// Shared selection steps: show the grid of the tile's row, mark only this tile
					// as selected, load its sub-items, then open that row's panel.
					Touch58Image.AfterClickListener afterClickListener = new Touch58Image.AfterClickListener() {
						@Override
						public void afterClick() {
							if(temp<cloumn){
								showView(gridView_top);
								hideView(gridView_bottom);
							}else{
								showView(gridView_bottom);
								hideView(gridView_top);
							}
							// Resets isSelect on every other tile, so at most one tile counts as
							// selected.
							for(int j=0;j< touch58Images.size();j++){
								Touch58Image image = (Touch58Image)touch58Images.get(j);
								if(temp!=j)
									image.hideImg_btn();
								else
									image.showImg_btn();
							}
							touch58Adapter.setShowItemsId(((Item)currentItems.get(temp)).getItemId());
							// Both grids get requestLayoutAll after the adapter's data changes.
							gridView_top.requestLayoutAll();
							gridView_bottom.requestLayoutAll();
							imgbtn.setImageResource(ResourceLookup.getResourceId("R.drawable.sanjiao"));
							t1.setTextColor(SpotliveTabBarRootActivity.selectColor);
							showView(temp<cloumn?save_top:save_bottom);
						}
					};
					// A second click on the selected tile toggles. With a panel open, it closes
					// both panels and greys the title and indicator. With both panels closed, it
					// reopens the same selection.
					if(t58Image.isSelect){
						if(save_top.getVisibility()==View.VISIBLE||save_bottom.getVisibility()==View.VISIBLE){
							hideView(save_top);
							hideView(save_bottom);
							imgbtn.setImageResource(ResourceLookup.getResourceId("R.drawable.sanjiao_gray"));
							t1.setTextColor(ColorPalette.colorGrey);
						}else{
							if(temp<cloumn){
								showView(gridView_top);
								hideView(gridView_bottom);
							}else{
								showView(gridView_bottom);
								hideView(gridView_top);
							}
							for(int j=0;j< touch58Images.size();j++){
								Touch58Image image = (Touch58Image)touch58Images.get(j);
								if(temp!=j)
									image.hideImg_btn();
								else
									image.showImg_btn();
							}
							touch58Adapter.setShowItemsId(((Item)currentItems.get(temp)).getItemId());
							imgbtn.setImageResource(ResourceLookup.getResourceId("R.drawable.sanjiao"));
							t1.setTextColor(SpotliveTabBarRootActivity.selectColor);
							showView(temp<cloumn?save_top:save_bottom);
						}
					}else{
						afterClickListener.afterClick();
					}
				}
			});
		}
	}
	Touch58Adapter touch58Adapter;
	LinearLayout save_top;
	LinearLayout save_bottom;
	DalratorGridView gridView_top;
	DalratorGridView gridView_bottom;
	/**
	 * Only changes visibility when needed; GONE removes the panel from layout, so the rows below
	 * move up.
	 */
	final void showView(View view){
		if(view.getVisibility()!=VISIBLE)
			view.setVisibility(VISIBLE);
	}
	final void hideView(View view){
		if(view.getVisibility()!=GONE)
			view.setVisibility(GONE);
	}
	
	LinearLayout.LayoutParams touch58ImageParams;
	/**
	 * 图片+钮扣
	 *
	 */
	public static class Touch58Image extends LinearLayout{

		/**
		 * Must be set before setImageAndTitle, which passes it to the image loader.
		 */
		BitmapDisplaySize displaySize;
		public void setBitmapDisplaySize(BitmapDisplaySize displaySize) {
			this.displaySize = displaySize;
		}
		SpotliveImageView img_main;
		ImageView img_btn;
		TextView title;
		Context context;
		/**
		 * True exactly while img_btn is shown; showImg_btn and hideImg_btn keep the two in step.
		 */
		public boolean isSelect = false;
		public Touch58Image(Context context) {
			super(context);
			this.context = context;
			initImagelayout();
		}
		public Touch58Image(Context context, AttributeSet attrs) {
			super(context, attrs);
			this.context = context;
			initImagelayout();
		}
		public Touch58Image(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			this.context = context;
			initImagelayout();
		}
		
		/**
		 * 点击后事件
		 *
		 */
		interface AfterClickListener{
			public void afterClick();
		}
		int index ;
		AfterClickListener afterClickListener;
		public void setAfterClickListener(AfterClickListener afterClickListener){
			this.afterClickListener = afterClickListener;
		}
		@Override
		protected void onFinishInflate() {
			super.onFinishInflate();
		}
		public int getIndex() {
			return index;
		}
		LinearLayout.LayoutParams mainImageParams;
		public void setIndex(int index) {
			this.index = index;
		}
		/**
		 * 初始化视图
		 */
		private void initImagelayout() {
			int padding = (int)MousekeTools.getRightSize(4, 3, 5);
			// The image is square and narrower than the tile: a width of 720 with cloumn 4 gives
			// 120-pixel images inside 180-pixel tiles.
			int imageh = SpotliveTabBarRootActivity.getScreenWidth()/(cloumn+2);
			mainImageParams = new LayoutParams(imageh,imageh);
			isSelect = false;
			setClickable(true);
			setEnabled(true);
			setOrientation(LinearLayout.VERTICAL);
			setGravity(Gravity.CENTER_HORIZONTAL);
			setPadding(padding, padding, padding, 0);
			img_main = new SpotliveImageView(context);
			img_main.setLayoutParams(mainImageParams);
			img_main.setPadding(2*padding, 2*padding, 2*padding, 2*padding);
			title = new TextView(context);
			// These ids let the outer click handler find the title and indicator with
			// findViewById.
			title.setId(ResourceLookup.getResourceId("R.id.title"));
			title.setSingleLine();
			title.setTextSize(textSize);
			title.setGravity(Gravity.CENTER_HORIZONTAL);
			title.setTextColor(ColorPalette.colorGrey);
			img_btn = new ImageView(context);
			img_btn.setId(ResourceLookup.getResourceId("R.id.img_btn"));
			
			this.addView(img_main);
			this.addView(title);
			this.addView(img_btn);
			// Tiles start unselected, with the indicator hidden.
			hideImg_btn();
		}
		public void showImg_btn(){
			img_btn.setVisibility(VISIBLE);
			isSelect = true;
		}
		public void hideImg_btn(){
			// INVISIBLE rather than GONE, so the tile keeps its height and the row doesn't shift
			// when the selection changes.
			img_btn.setVisibility(INVISIBLE);
			isSelect = false;
		}
		/**
		 * 设置 image, title, img_btn
		 * 
		 * @param item
		 */
		public void setImageAndTitle(Item item) {
			// Builds the image request state from the item id and a fixed size setting, then a
			// signature from the item time, and hands both to the image view along with the stored
			// display size.
			PostImageState pis = MousekeTools.getImagePis(""+item.getItemId(),
					"0", DalratorConfSetting.backGroundImageSize, "explorer", "0_0");
			String headImageSign = MousekeTools.makeImageUrl(null, item.getTime() + "", pis);
			img_main.setImageUrl(item.getImage(),headImageSign,pis,this.displaySize,null);
			title.setText(item.getTitle());
			img_btn.setImageResource(ResourceLookup.getResourceId("R.drawable.sanjiao"));
		}
	}
	
	
	class ViewHolder{
		AyButton ayButton;
	}
	class Touch58Adapter extends BaseAdapter{
		LinearLayout layout;
		AbsListView.LayoutParams params;
		Context context;
		public Touch58Adapter(Context context){
			this.context = context;
			// Grid buttons are a third of the display width, for example 240 pixels on a 720-pixel
			// display.
			int lWidth = SpotliveTabBarRootActivity.dm.widthPixels/3;
			params = new AbsListView.LayoutParams(lWidth, LayoutParams.WRAP_CONTENT);
			// Starts with an empty list, so getCount returns 0 before any tile is clicked.
			if (showItems == null) {
				showItems = new ArrayList();
			}
		}
		
		List showItems;
		long itemId;
		public void setShowItemsId(long itemId){
			this.itemId = itemId;
			showItems.clear();
			// Replaces the sub-item list with the one MousekeTools returns for the clicked item;
			// getCount and getView follow the new list.
			showItems = MousekeTools.getShowItems(itemId, 0, 1);
		}
		@Override
		public int getCount() {
			return showItems.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the Item; getView reads showItems itself.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Builds a styled AyButton once per recycled view and keeps it in a ViewHolder tag for
			// reuse.
			if(convertView == null){
				holder = new ViewHolder();
				holder.ayButton = new AyButton(context);
				holder.ayButton.setLayoutParams(params);
				holder.ayButton.setBackGroundResource(ResourceLookup.getResourceId("R.drawable.touch58_aybutton_unselect"),ResourceLookup.getResourceId("R.drawable.touch58_aybutton_select"),Color.WHITE ,Color.GRAY);
				holder.ayButton.setTextSize(textSize);
				convertView = holder.ayButton;
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			final Item item = (Item) showItems.get(position);
			holder.ayButton.setText(item.getTitle());
			// The listener is reset on each bind, so a recycled button opens the item now at its
			// position.
			holder.ayButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens details for the sub-item: the new screen gets the current tab activity
					// as its parent and an action extra of true, and is pushed onto the activity
					// group under the item's title.
					ItemDetailsActivity itemDetailsActivity = new ItemDetailsActivity(SpotliveTabBarRootActivity.currentTabBarRootActivity);
					itemDetailsActivity.setParentViewPager(SpotliveTabBarRootActivity.currentTabBarRootActivity.activitiesGroup.getCurrentActivity());
					itemDetailsActivity.setItemDetails(item);
					Intent intent = itemDetailsActivity.getIntent();
					intent.putExtra("action",true);
					SpotliveTabBarRootActivity.currentTabBarRootActivity.activitiesGroup.push(item.getTitle(), intent);
				}
			});
			return convertView;
		}
		
	}
	
}
