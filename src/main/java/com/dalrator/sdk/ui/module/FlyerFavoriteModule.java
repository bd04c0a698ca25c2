/*
 * Lists the user's favorites of type "flyer" as picture rows with a title and subtitle, and lets a
 * long press delete one. Rows come from FavoriteTools.getAllMyFavoriteItems, read in setAndStart
 * and again in spotliveOnResume and in setFavorite, the FavoriteListener callback. Each read
 * replaces items, and the new list is passed to the adapter through notifyItems. A tap opens the
 * favorite's next level. A confirmed delete sends a request through FavoriteTools and removes the
 * row locally straight away. The empty-state layout is toggled only on resume.
 */
package com.dalrator.sdk.ui.module;

import static com.dalrator.sdk.engine.ResourceLookup.getResourceId;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.config.ColorPalette;
import com.dalrator.myapp.ActivityHolder;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.FavoriteTools;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.protocole.FavoriteListener;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.RefreshListView;
import com.dalrator.sdk.ui.view.customdialog.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class FlyerFavoriteModule extends SpotliveModule implements FavoriteListener {

    /**
     * Starts with an empty list so spotliveOnResume can check its size even before setAndStart has
     * bound the adapter.
     */
    public FlyerFavoriteModule(Context context) {
        super(context);
        listView = new RefreshListView(context);
        items = new ArrayList();
    }

    @Override
    public void ayRecycle() {
        super.ayRecycle();
    }

    /**
     * Reloads only once setAndStart has created the adapter. The empty-state layout is then chosen
     * from the current size, so zero favorites show the text set through setNodataDesc.
     */
    @Override
    public void spotliveOnResume() {
        super.spotliveOnResume();
        if (favoriteAdapter != null) {
            items = FavoriteTools.getAllMyFavoriteItems("flyer");
            favoriteAdapter.notifyItems(items);
        }
        if (items.size() == 0) {
            showNodataLayout();
        } else {
            hideNodataLayout();
        }
    }

    /**
     * The title bar is hidden unless currentAppIsXinshijie is true, in which case a fixed title is
     * set. The list is then added to currentLayout and bound to a fresh read of the favorites.
     */
    @Override
    public void setAndStart(AyTransaction trans) {
        if (!CurrentApp.currentAppIsXinshijie()) {
            hideTitle();
        } else {
            setTitle("我的收藏");
        }
        setNodataDesc(MousekeTools.getTextFromResId(
                context,
                ResourceLookup.getResourceId("R.string._go_to_the_collection_")));

        currentLayout.addView(listView, params);
        favoriteAdapter = new FlyerFavoriteAdapter(context);
        items = FavoriteTools.getAllMyFavoriteItems("flyer");
        favoriteAdapter.setItems(items);
        listView.setAdapter(favoriteAdapter);
        listView.setVerticalScrollBarEnabled(false);

        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
                if (AvoidDoubleClick.clickAble()) {
                    // Positions include header views, so those are subtracted before indexing
                    // items. The tapped row is kept in the inherited item field and logged. Its
                    // id, parent id, type, option1 and spot layout then go to displayNextLevel.
                    int index = arg2 - listView.getHeaderViewsCount();
                    item = (Item) items.get(index);
                    AyLog.d("SpotliveNewsListModule",
                            "type:" + item.getType() + "  itemId:"
                                    + item.getItemId() + "  position:"
                                    + index);
                    displayNextLevel(item.getItemId(),
                            item.getParentId(),
                            item.getType(), item.getOption1(),
                            item.getSpotLayout());
                }
            }
        });

        listView.setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView,
                    View view, final int position, long id) {
                // Returning true consumes the long press, so the normal click handler does not
                // also open the item.
                showDeleteDialog(position - listView.getHeaderViewsCount());
                return true;
            }
        });
    }

    /**
     * The dialog is built on the activity held by ActivityHolder and titled with the delete text
     * followed by the item's title. The R.string.positive button deletes, and the R.string.cancel
     * button only dismisses. position is captured when the dialog opens, so it must still match
     * items when the delete is confirmed.
     */
    final void showDeleteDialog(final int position) {
        new CustomDialog.Builder((Context) ActivityHolder.getActivityRef().get())
                .setTitle(
                        getResources().getString(
                                ResourceLookup.getResourceId("R.string.historical_delete"))
                                + " " + ((Item) items.get(position)).getTitle()
                                + " ?")
                .setNegativeButton(
                        ResourceLookup.getResourceId("R.string.positive"),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                if (AvoidDoubleClick.clickAble()) {
                                    dialog.dismiss();
                                    // The delete request carries the stored favorite record looked
                                    // up by item id, with this module as the listener. The row is
                                    // then removed from items and the list is rebound at once.
                                    FavoriteTools.sendFavoriteDeleteRequest(FavoriteTools.getFavoriteItemFromItemId(
                                            ((Item) items.get(position)).getItemId()),
                                            context,
                                            FlyerFavoriteModule.this,
                                            "flyer");
                                    items.remove(position);
                                    favoriteAdapter.notifyItems(items);
                                }
                            }
                        })
                .setPositiveButton(ResourceLookup.getResourceId("R.string.cancel"),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                            }
                        })
                .create().show();
    }

    FlyerFavoriteAdapter favoriteAdapter;

    List items;

    /**
     * Re-reads the flyer favorites and rebinds them. Before setAndStart the adapter is null, and
     * the call does nothing.
     */
    @Override
    public void setFavorite() {
        if (favoriteAdapter != null) {
            items = FavoriteTools.getAllMyFavoriteItems("flyer");
            favoriteAdapter.notifyItems(items);
        }
    }

    /**
     * Binds favorites with the same row layout and sizing as the explorer list's adapter, except
     * that the price row is always hidden.
     */
    class FlyerFavoriteAdapter extends BaseAdapter {

        Context context;
        List items;

        public void setItems(List items) {
            this.items = items;
        }

        public void notifyItems(List items) {
            setItems(items);
            notifyDataSetChanged();
        }

        int count;

        int iconWidth;
        int minHeight;

        LinearLayout.LayoutParams minIconP;
        LinearLayout.LayoutParams currentIconP;
        int layoutPad;

        /**
         * Sizes come from the screen width: 720 px gives a 180-wide icon, a minimum icon height of
         * 135 and a padding of 9.
         */
        public FlyerFavoriteAdapter(Context context) {
            this.context = context;
            iconWidth = SpotliveTabBarRootActivity.getScreenWidth() / 4;
            minHeight = iconWidth * 3 / 4;
            minIconP = new LinearLayout.LayoutParams(iconWidth, minHeight);
            minIconP.gravity = Gravity.CENTER;
            layoutPad = SpotliveTabBarRootActivity.getScreenWidth() / 80;
        }

        int txtSize = DalratorConfSetting.window_title_txtsize - 3;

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
         * The first inflation applies the fixed styling and stores a MyViewHolder as the tag.
         * Later calls with a recycled view reuse that holder, so every per-item value is set again
         * on each call.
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
            int bitmapHeight = MousekeTools
                    .getBitmapDisplaySizeFromItemAndWidth(iconWidth, item)
                    .getHeight();
            // A display height below minHeight uses the shared minimum box. With a width of 180, a
            // height of 100 keeps 180x135, while a height of 240 gets a new 180x240 layout.
            if (bitmapHeight < minHeight) {
                holder.siv.setLayoutParams(minIconP);
            } else {
                currentIconP = new LinearLayout.LayoutParams(iconWidth,
                        bitmapHeight);
                holder.siv.setLayoutParams(currentIconP);
            }
            holder.name.setText(item.getTitle());

            String subtitle = item.getSubtitle();
            // An empty subtitle or the literal text "null" hides the two-line description.
            if (subtitle.equals("") || "null".equals(subtitle)) {
                holder.desc.setVisibility(View.GONE);
            } else {
                holder.desc.setVisibility(View.VISIBLE);
                holder.desc.setText(item.getSubtitle());
            }

            // Favorites show no prices, so the price row is hidden on every bind, including for
            // recycled rows.
            convertView.findViewById(getResourceId("R.id.goods_item_price_layout"))
                    .setVisibility(View.GONE);

            // Image state is keyed on the item id, and the URL is built from the inherited
            // parentItem and the item's time. defaultFallbackResource is passed as the fallback.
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
     * Holds the child views found once per inflated row, and the image state of the item last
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
