/*
 * Shows the items of one transaction level as a list of picture rows, each with a title, a
 * two-line subtitle and two price fields, filtered by a search box in a header. setAndStart builds
 * the search header, puts the slide module in as the list's header and wires the click and
 * load-more listeners. updateList, searchList and afterLoadMoreData each rebuild explorerList
 * through initItems and hand the new list to ExplorerAdapter. Load-more starts a LoadMoreDataTask
 * keyed on the last row, with this module passed as its UpdateAndLoadMoreInterface. A row tap
 * opens the next level through displayNextLevel.
 */
package com.dalrator.sdk.ui.module;

import static com.dalrator.sdk.engine.ResourceLookup.getResourceId;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrator.apps.config.ColorPalette;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.task.LoadMoreDataTask;
import com.dalrator.sdk.ui.module.task.UpdateNewDataTask;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.protocole.UpdateAndLoadMoreInterface;
import com.dalrator.sdk.ui.view.RefreshListView;
import com.dalrator.sdk.ui.view.RefreshListView.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class ExplorerModule extends SpotliveModule implements
        UpdateAndLoadMoreInterface {

    /**
     * Bound once in setAndStart, so it must exist before updateList, searchList or
     * afterLoadMoreData run.
     */
    private ExplorerAdapter adapter;
    /**
     * Rows currently shown. Each initItems call replaces this list with a new one rather than
     * appending to it.
     */
    List explorerList;

    public ExplorerModule(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExplorerModule(Context con) {
        super(con);
        listView = new RefreshListView(con);
        explorerList = new ArrayList();
    }

    /**
     * Runs the base cleanup first. It then adds the three search-header views to the inherited
     * allViewsInLayout list and passes both task fields to MousekeTools.stopAsyncTask;
     * moreDataTask stays null until the first load-more.
     */
    @Override
    public void clearChildMemery() {
        super.clearChildMemery();
        allViewsInLayout.add(searchHeaderView);
        allViewsInLayout.add(searchEdit);
        allViewsInLayout.add(headerTxt);

        MousekeTools.stopAsyncTask(moreDataTask);
        MousekeTools.stopAsyncTask(newDataTask);
    }

    private RelativeLayout searchHeaderView;
    private TextView headerTxt;
    private EditText searchEdit;

    /**
     * True when MousekeTools.getItemsFromType returns at least one row of type "22" for this
     * transaction; an empty result hides the search header.
     */
    private boolean hasShowSearch() {
        List itemsFromType = MousekeTools.getItemsFromType(
                transaction.getTransactionId(), "22", 0);
        if (itemsFromType.size() > 0) {
            return true;
        }
        return false;
    }

    private void showHeaderView() {
        searchHeaderView.setVisibility(View.VISIBLE);
    }

    private void hideHeaderView() {
        searchHeaderView.setVisibility(View.GONE);
    }

    /**
     * Must run before setAndStart adds searchHeaderView and slideViewModule, since both are
     * created here. The slide module is started through showSlide() while the inherited
     * hasSlideLayout is hidden, because the module is shown as the list's header instead. Tapping
     * the header text runs searchList, and AvoidDoubleClick drops a quick second tap.
     */
    private void initSearchHeaderView() {
        slideViewModule = new SlideViewModule(context);
        slideViewModule.setPadding(0, 0, 0, 0);
        showSlide();
        hasSlideLayout.setVisibility(View.GONE);

        searchHeaderView = (RelativeLayout) View.inflate(context,
                getResourceId("R.layout.search_header_view"), null);
        searchEdit = (EditText) searchHeaderView
                .findViewById(getResourceId("R.id.search_edit_header_view"));
        headerTxt = (TextView) searchHeaderView.findViewById(getResourceId("R.id.search_text"));
        searchEdit.setBackgroundResource(getResourceId("R.drawable.bg_edittext_normal"));
        headerTxt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AvoidDoubleClick.clickAble()) {
                    searchList();
                }
            }
        });
    }

    /**
     * The header views must exist before they are added to currentLayout, and the search header
     * goes in above the list. The adapter starts on the empty explorerList; rows appear only after
     * updateList, searchList or a finished load-more.
     */
    @Override
    public void setAndStart(AyTransaction trans) {
        super.setAndStart(trans);
        initSearchHeaderView();
        currentLayout.addView(searchHeaderView, params_title);
        listView.addHeaderView(slideViewModule);
        currentLayout.addView(listView, params);
        if (hasShowSearch()) {
            showHeaderView();
        } else {
            hideHeaderView();
        }
        adapter = new ExplorerAdapter(context);
        adapter.setItems(explorerList);
        listView.setAdapter(adapter);
        listView.setVerticalScrollBarEnabled(false);

        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
                if (AvoidDoubleClick.clickAble()) {
                    // The list position counts header views, including the slide module. With one
                    // header, a tap at position 3 opens explorerList index 2.
                    doWithOnClick(arg2 - listView.getHeaderViewsCount());
                }
            }
        });

        listView.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadingMore() {
                // With an empty list there is nothing to page from, so no task is started.
                if (explorerList == null || explorerList.size() == 0) {
                    return;
                }
                // The last shown row supplies the item id to continue after and its parent id. The
                // parent's child-changed date is looked up through getItemFromItemId and passed
                // along with the transaction's parent id.
                int itemCount = explorerList.size();
                Item item = (Item) explorerList
                        .get(itemCount - 1);
                moreDataTask = new LoadMoreDataTask("", item.getItemId(),
                        ExplorerModule.this, context, item.getParentId(),
                        transaction.getParentId(), MousekeTools
                                .getItemFromItemId(item.getParentId(),
                                        transaction.getParentId())
                                .getChildChangedDate());
                moreDataTask.execute();
            }

        });
    }

    @Override
    public void updateList() {
        if (hasShowSearch()) {
            showHeaderView();
        } else {
            hideHeaderView();
        }
        initItems();
        adapter.notifyItems(explorerList);
        super.updateList();
    }

    /**
     * Replaces the list with a new one instead of appending to it, so callers must hand the result
     * to the adapter again. A count of 0 reads every stored row, the loaded pages included; only
     * the rows whose title holds the word typed in the search box are kept.
     */
    private void initItems() {
        List all = MousekeTools.getShowItems(transaction.getTransactionId(), 0, 1);
        // An empty search box matches every title, since contains("") is true for any string.
        String word = searchEdit.getText().toString();
        explorerList = new ArrayList();
        for (int i = 0; i < all.size(); i++) {
            if (((Item) all.get(i)).getTitle().contains(word)) {
                explorerList.add(all.get(i));
            }
        }
    }

    /**
     * Runs on a tap of the header text. It reapplies the current search word to the stored rows
     * and rebinds them.
     */
    void searchList() {
        initItems();
        adapter.notifyItems(explorerList);
    }

    /**
     * The index has already been corrected for header views.
     */
    void doWithOnClick(int index) {
        Item item = (Item) explorerList.get(index);
        displayNextLevel(item.getItemId(), item.getParentId(), item.getType(),
                item.getOption1(), item.getSpotLayout());
    }

    @Override
    public void afterUpdateData() {

    }

    /**
     * Rebuilds from getShowItems instead of appending the task's result. New rows therefore appear
     * only once they are readable from storage and pass the current search filter.
     */
    @Override
    public void afterLoadMoreData() {
        listView.hideFooterView();
        initItems();
        adapter.notifyItems(explorerList);
    }

    private UpdateNewDataTask newDataTask;
    LoadMoreDataTask moreDataTask;

    /**
     * Holds a reference to whatever list it is given, so a replaced explorerList is only seen
     * after notifyItems.
     */
    class ExplorerAdapter extends BaseAdapter {

        private Context context;
        private List items;

        public void setItems(List items) {
            this.items = items;
        }

        public void notifyItems(List items) {
            setItems(items);
            notifyDataSetChanged();
        }

        private int count;

        private int iconWidth;
        private int minHeight;

        private LinearLayout.LayoutParams minIconP;
        private LinearLayout.LayoutParams currentIconP;
        private int layoutPad;

        /**
         * Sizes derive from the screen width. At 720 px the icon is 180 wide, the minimum icon
         * height is 135 (three quarters of that) and the row padding is 9.
         */
        public ExplorerAdapter(Context context) {
            this.context = context;
            iconWidth = SpotliveTabBarRootActivity.getScreenWidth() / 4;
            minHeight = iconWidth * 3 / 4;
            minIconP = new LinearLayout.LayoutParams(iconWidth, minHeight);
            minIconP.gravity = Gravity.CENTER;
            layoutPad = SpotliveTabBarRootActivity.getScreenWidth() / 80;
        }

        /**
         * Row text sizes are offsets from this base. If window_title_txtsize is 17, the base is
         * 14, giving a name of 13, a price of 12, and a subtitle and struck price of 11.
         */
        private int txtSize = DalratorConfSetting.window_title_txtsize - 3;

        @Override
        public int getCount() {
            count = items.size();
            return count;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int id) {
            return 0;
        }

        /**
         * Fixed styling is applied only when a row is first inflated, and the view lookups are
         * kept in a MyViewHolder tag for reuse. Every item-dependent value is set on each call,
         * with both a VISIBLE and a GONE branch, because a recycled row still carries the previous
         * item's state.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup aGroup) {
            MyViewHolder holder = null;
            if (convertView == null) {
                holder = new MyViewHolder();
                convertView = View.inflate(context,
                        getResourceId("R.layout.choose_tirekind_goods_item"), null);
                convertView.setPadding(layoutPad, layoutPad, layoutPad,
                        layoutPad);
                holder.siv = (SpotliveImageView) convertView
                        .findViewById(getResourceId("R.id.goods_item_icon"));
                holder.name = (TextView) convertView
                        .findViewById(getResourceId("R.id.goods_item_name"));
                holder.desc = (TextView) convertView
                        .findViewById(getResourceId("R.id.goods_item_desc"));
                holder.currentPrice = (TextView) convertView
                        .findViewById(getResourceId("R.id.goods_item_price"));
                holder.yuanjia = (TextView) convertView
                        .findViewById(getResourceId("R.id.goods_item_price_yuanjia"));
                holder.yuanjia.getPaint().setFlags(
                        Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.name.setTextSize(txtSize - 1);
                holder.desc.setTextSize(txtSize - 3);
                holder.currentPrice.setTextSize(txtSize - 2);
                holder.yuanjia.setTextSize(txtSize - 3);

                holder.name.setLines(1);
                holder.name.setEllipsize(TextUtils.TruncateAt.END);
                holder.desc.setLines(2);
                holder.desc.setEllipsize(TextUtils.TruncateAt.END);

                holder.name.setTextColor(ColorPalette.colorSlate);
                holder.desc.setTextColor(ColorPalette.colorSlate);
                holder.currentPrice.setTextColor(ColorPalette.colorBrickRed);
                holder.yuanjia.setTextColor(Color.GRAY);

                convertView.setBackgroundResource(getResourceId("R.drawable.listview_bg_item"));

                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }
            Item item = (Item) items.get(position);
            int bitmapHeight = MousekeTools.getBitmapDisplaySizeFromItemAndWidth(
                    iconWidth, item).getHeight();
            // Short images get the shared minimum box and taller ones get their own height. With a
            // 180-wide icon, a display height of 100 uses the 180x135 box, while 200 gets a new
            // 180x200 layout.
            if (bitmapHeight < minHeight) {
                holder.siv.setLayoutParams(minIconP);
            } else {
                currentIconP = new LinearLayout.LayoutParams(iconWidth,
                        bitmapHeight);
                holder.siv.setLayoutParams(currentIconP);
            }
            holder.name.setText(item.getTitle());

            String subtitle = item.getSubtitle();
            // An empty subtitle and the literal text "null" both hide the subtitle line.
            if (subtitle.equals("") || "null".equals(subtitle)) {
                holder.desc.setVisibility(View.GONE);
            } else {
                holder.desc.setVisibility(View.VISIBLE);
                holder.desc.setText(item.getSubtitle());
            }

            String yuanjia = item.getOption5();
            String xianjia = item.getOption6();
            if (yuanjia.equals("")) {
                holder.yuanjia.setVisibility(View.GONE);
            } else {
                holder.yuanjia.setText("\u00A5" + yuanjia);
                holder.yuanjia.setVisibility(View.VISIBLE);
            }
            if (xianjia.equals("")) {
                holder.currentPrice.setVisibility(View.GONE);
            } else {
                holder.currentPrice.setText("\u00A5" + xianjia);
                holder.currentPrice.setVisibility(View.VISIBLE);
            }
            // When both prices are empty, the whole price row is hidden so it takes no space.
            if (yuanjia.equals("") && xianjia.equals("")) {
                convertView.findViewById(getResourceId("R.id.goods_item_price_layout"))
                        .setVisibility(View.GONE);
            } else {
                convertView.findViewById(getResourceId("R.id.goods_item_price_layout"))
                        .setVisibility(View.VISIBLE);
            }
            // The image state is keyed on the item id, and the URL is built from the inherited
            // parentItem and the item's time. defaultFallbackResource is passed to setImageUrl as
            // the fallback.
            holder.pis = MousekeTools.getImagePis(item.getItemId() + "", "0",
                    DalratorConfSetting.backGroundImageSize, "explorer", "0_0");

            String imageUrl = MousekeTools.makeImageUrl(parentItem,
                    item.getTime(), holder.pis);
            holder.siv
                    .setImageUrl(
                            item.getImage(),
                            imageUrl,
                            holder.pis,
                            null,
                            DalratorConfSetting.defaultFallbackResource);
            return convertView;
        }
    }

    /**
     * Holds the child views found once per inflated row, plus the image state of the item last
     * bound to it.
     */
    class MyViewHolder {
        SpotliveImageView siv;
        TextView name;
        TextView desc;
        TextView currentPrice;
        TextView yuanjia;
        PostImageState pis;
    }
}
