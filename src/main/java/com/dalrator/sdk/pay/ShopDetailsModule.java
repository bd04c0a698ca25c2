/*
 * Builds the goods detail screen from the shop_details layout for the transaction's item, or shows
 * an empty notice when there is no item. showItem fills in the image, title and prices and is
 * static, taking the view and the item as arguments. showGoods wires up the buy counter and the
 * add-to-cart button, and listen attaches the favourite and rating handlers; a subclass overrides
 * both. The favourite state is read again through setFavorite after each request, and a rating is
 * sent to the server in the background, with the returned average replacing the rating text.
 */
package com.dalrator.sdk.pay;

import static com.dalrator.sdk.engine.ResourceLookup.getResourceId;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.FavoriteTools;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.protocole.FavoriteListener;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The goods detail: image, title, prices, a buy count, add to cart, favourite and rating. */
public class ShopDetailsModule extends SpotliveModule implements FavoriteListener {
	boolean isFavoriteRequesting = false;
	boolean currentShopHasBeFavorite = false;
	Item favoriteAndRatingItem;
	View view;
	Button favoriteBtn;
	TextView rating;
	RatingBar ratingBar;

	public ShopDetailsModule(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		view = LayoutInflater.from(context).inflate(getResourceId("R.layout.shop_details"), null);
		currentLayout.addView(view, params);
		allViewsInLayout.add(view);
		favoriteBtn = (Button) view.findViewById(getResourceId("R.id.shop_details_favorite"));
		rating = (TextView) view.findViewById(getResourceId("R.id.shop_details_rating"));
		// listen and showGoods are overridable and called from here, so a subclass can change the
		// handlers and the buy section without redoing the setup.
		listen(favoriteBtn, view.findViewById(getResourceId("R.id.shop_details_evaluate")));
		favoriteAndRatingItem = item;
		// setFavorite runs before the null check because it reads the transaction id rather than
		// the item, and it needs favoriteBtn to have been found already.
		setFavorite();
		if (item == null) {
			setNodataDesc("暂无商品");
			showNodataLayout();
			return;
		}
		setTitle(item.getTitle());
		showItem(view, item);
		showGoods();
	}

	/** Shows the goods' image, title and prices in a shop_details view. */
	public static void showItem(View view, Item item) {
		PostImageState pis = MousekeTools.getImagePis(item.getImage(), "0", DalratorConfSetting.backGroundImageSize,
				"pimg", "0_0");
		((SpotliveImageView) view.findViewById(getResourceId("R.id.shop_details_img"))).setImageUrl(item.getImage(),
				MousekeTools.makeImageUrl(null, item.getTime(), pis), pis, null,
				DalratorConfSetting.defaultFallbackResource);
		((TextView) view.findViewById(getResourceId("R.id.shop_details_title"))).setText(item.getTitle());
		((TextView) view.findViewById(getResourceId("R.id.shop_details_price"))).setText("¥" + item.getOption6());
		TextView original = (TextView) view.findViewById(getResourceId("R.id.shop_details_price_original"));
		// The struck-through original price appears only when option5 is non-empty; otherwise the
		// view keeps whatever the layout gives it.
		if (!item.getOption5().equals("")) {
			original.setText("¥" + item.getOption5());
			original.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}
	}

	void listen(View favorite, View evaluate) {
		favorite.setOnClickListener(new ShopDetailsFavoriteListener(this));
		evaluate.setOnClickListener(new ShopDetailsEvaluateListener(this));
	}

	/** The buy count with its subtotal, and the button that puts that many in the cart. */
	void showGoods() {
		final Goods goods = new Goods(item);
		final ControlNumberButton count = (ControlNumberButton) view.findViewById(getResourceId("R.id.shop_details_count"));
		final TextView total = (TextView) view.findViewById(getResourceId("R.id.shop_details_total"));
		// The counter starts at 1 with its maximum at the stock, so the first subtotal is one unit
		// price.
		count.setLimitNumber(1);
		count.setMaxNumber(goods.getStock());
		count.setCount(1);
		ShopNumPriceInterface price = new ShopNumPriceInterface() {
			@Override
			public void setItemTotalPrice() {
				goods.setGoodsNum(count.getCount());
			}

			@Override
			public void setAllTotalPrice() {
				// A count of 2 at 9.90 shows a subtotal of 19.80.
				total.setText(" 小计 ¥" + ShoppingPeople.money(goods.getSubTotal()));
			}
		};
		count.setPriceListener(price);
		// Called directly once so the subtotal shows before the counter first changes.
		price.setAllTotalPrice();
		view.findViewById(getResourceId("R.id.shop_details_add_cart")).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh Goods goes into the cart, so later counter changes on this screen do not
				// alter a line already added. addGoods merges lines by pid and caps the count at
				// the stock, so adding 3 to an existing 2 with a stock of 4 leaves 4.
				Goods line = new Goods(item);
				line.setGoodsNum(goods.getGoodsNum());
				ShoppingPeople.shoppingPeople.addGoods(line);
				Toast.makeText(context, "已加入购物车", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** Called when a favourite request has ended: reads whether the goods is a favourite now. */
	@Override
	public void setFavorite() {
		// Clearing the flag here marks the request as finished; the button then shows one of two
		// labels, depending on whether a favourite exists under the transaction id.
		isFavoriteRequesting = false;
		currentShopHasBeFavorite = FavoriteTools.getFavoriteItemFromItemId(transaction.getTransactionId()) != null;
		favoriteBtn.setText(currentShopHasBeFavorite ? "已收藏" : "收藏");
	}

	/** Opens the rating; the score given goes to the server, whose average is then shown. */
	void evaluation(final Item ratingItem) {
		ratingBar = new RatingBar(context);
		ratingBar.setNumStars(5);
		// Only whole stars can be chosen, and the cast below drops any fraction, so the score sent
		// is from 0 to 5.
		ratingBar.setStepSize(1);
		new AlertDialog.Builder(context).setTitle("评分").setView(ratingBar)
				.setPositiveButton("提交", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sendRating(ratingItem.getItemId(), (int) ratingBar.getRating());
					}
				}).setNegativeButton("取消", null).show();
	}

	private void sendRating(final Long itemId, final int score) {
		new AsyncTask<Object, Object, AyResponse>() {
			@Override
			protected AyResponse doInBackground(Object... params) {
				// Runs off the main thread; the form posts the item id, the logged-in user name
				// and the score, UTF-8 encoded.
				HttpPost post = new HttpPost(DalratorConfSetting.CR_Rating_URL);
				List form = new ArrayList();
				form.add(new BasicNameValuePair("itemId", itemId + ""));
				form.add(new BasicNameValuePair("user", DalratorLoginAdapter.getUserName()));
				form.add(new BasicNameValuePair("score", score + ""));
				try {
					post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
				} catch (Exception e) {
				}
				return MousekeTools.sendRequest(post, context);
			}

			@Override
			protected void onPostExecute(AyResponse result) {
				// Any failure, including a null response or a reply without average or count,
				// lands in the catch and shows the failure toast instead of changing the rating
				// text.
				try {
					JSONObject r = new JSONObject(result.getContent());
					// An average of 4.333 over 3 ratings shows as 4.33, with a count of 3.
					rating.setText("评分 " + ShoppingPeople.money(r.getDouble("average")) + "（" + r.getInt("count") + "人）");
					Toast.makeText(context, "评分成功", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					Toast.makeText(context, "评分失败", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}
}
