/*
 * Static helpers for the SDK. They hold the screen size used to scale layout values, run blocking
 * HTTP requests and wrap the results as AyResponse, query items from the local store, build image
 * URLs, and release bitmaps, views and WebViews. setupScreenLayout must run before getRightSize,
 * because screenWidth starts at 0 and every size would scale to 0 (or to min) until then.
 * sendRequest and fetch block the calling thread, so the shown callers run them inside AsyncTask
 * or BaseTask backgrounds.
 */
package com.dalrator.sdk.engine;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.BitmapDisplaySize;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.ormdb.AppSettingHandler;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.ui.view.ProgressWebView;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

import java.util.List;

public class MousekeTools {
	public static int screenWidth;
	public static int screenHeight;
	/**
	 * A single shared handler; SpotLiveEngine.start reads the key and app id settings through it.
	 */
	private static AppSettingHandler appSettingHandler = new AppSettingHandler();

	public static void setupScreenLayout(int widthPx, int heightPx) {
		screenWidth = widthPx;
		screenHeight = heightPx;
	}

	/** A size given for a 720 px wide screen, at this screen's width; a min or max of 0 leaves that side open. */
	public static float getRightSize(float size, float min, float max) {
		// Example: size 36 on a 1080 px screen gives 36*1080/720 = 54, and with max 48 the result
		// becomes 48.
		size = size * screenWidth / 720;
		if (min > 0 && size < min) size = min;
		if (max > 0 && size > max) size = max;
		return size;
	}

	public static AppSettingHandler getAppSettingHandler() {
		return appSettingHandler;
	}

	public static String getLastHost(Context context) {
		// The empty default is the value that initInterfaceWithNewHost treats as having no host.
		return context.getSharedPreferences("next_ui", Context.MODE_PRIVATE).getString("lastHost", "");
	}

	public static void initInterfaceWithNewHost(Context context, String host) {
		// A null or empty host is ignored, so the current host stays in place; context is not
		// used.
		if (host == null || "".equals(host)) return;
		DalratorConfSetting.setHost(host);
	}

	public static void startDalrator(Context context) {
		Intent intent = new Intent(context, SpotliveTabBarRootActivity.class);
		// NEW_TASK lets a non-Activity context, such as the Application, start the tab root.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Opens the screen of an item: its data goes to the "next_ui" preferences that UIViewAcitivity reads. */
	public static void displayNextUi(Long itemId, Long parentId, int type, String theme, Long spotLayout,
			SharedPreferences userInfo, Activity activity) {
		if (userInfo == null) {
			// Falls back to the next_ui preferences and also caches them in
			// SpotLiveEngine.userInfo.
			userInfo = SpotLiveEngine.userInfo = activity.getSharedPreferences("next_ui", Context.MODE_PRIVATE);
		}
		// itemId and parentId must be non-null, because putLong unboxes them; a null spotLayout is
		// stored as 0, and commit writes synchronously, so the started screen reads the new
		// values.
		userInfo.edit().putLong("itemId", itemId).putLong("parentId", parentId).putInt("type", type)
				.putString("theme", theme).putLong("spotlayout", spotLayout == null ? 0 : spotLayout).commit();
		// In the shown engine, getLevelTypeInstanceClass returns UIViewAcitivity for every type.
		activity.startActivity(new Intent(activity, SpotLiveEngine.instance.getLevelTypeInstanceClass(type)));
	}

	/**
	 * Returns result code 0 with the UTF-8 body for a 200 answer, and -1 with "" for any other
	 * status, a network error or a decoding failure; context is not used.
	 */
	public static AyResponse sendRequest(HttpRequestBase request, Context context) {
		byte[] body = fetch(request);
		if (body == null) return new AyResponse(-1, "");
		try {
			return new AyResponse(0, new String(body, "UTF-8"));
		} catch (Exception e) {
			return new AyResponse(-1, "");
		}
	}

	/** The body of a 200 answer, or null. */
	public static byte[] fetch(HttpRequestBase request) {
		// A new client with a basic single-connection manager is built on each call, and only the
		// http scheme is registered, so a request to an https URL throws inside execute and
		// returns null.
		CloseableHttpClient client = HttpClients.custom().setConnectionManager(new BasicHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory> create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
				.build();
		try {
			HttpResponse response = client.execute(request);
			// The body is read in full before the status is checked, so a non-200 answer is still
			// consumed before null is returned.
			byte[] body = EntityUtils.toByteArray(response.getEntity());
			client.close();
			return response.getStatusLine().getStatusCode() == HttpStatus.SC_OK ? body : null;
		} catch (Exception e) {
			AyLog.d("MousekeTools", e.toString());
			return null;
		}
	}

	/** True when the item's cells show no title: its title is empty. */
	public static boolean hideTitle(Item item) {
		// The title is trimmed first, so a title made only of spaces, or the four-letter text
		// "null", also counts as empty.
		String title = item.getTitle().trim();
		return title.equals("") || title.equals("null");
	}

	public static List getShowItems(long id, int count, int page) {
		// Example: count 10 and page 3 give the limit "20,10", which is rows 21 to 30; pages start
		// at 1, and a count of 0 means no limit, with page ignored.
		String limit = count == 0 ? null : (page - 1) * count + "," + count;
		return Item.query("parentId = ?", new String[] { id + "" }, limit);
	}

	public static Item getItemWithTransaction(AyTransaction transaction) {
		return getItem(transaction.getTransactionId());
	}

	public static Item getItem(Long itemId) {
		// When the id appears under several parents, only the first match is returned.
		List items = Item.query("itemId = ?", new String[] { itemId + "" }, null);
		return items.isEmpty() ? null : (Item) items.get(0);
	}

	public static Item getItemFromItemId(Long itemId, Long parentId) {
		List items = Item.query("itemId = ? AND parentId = ?", new String[] { itemId + "", parentId + "" }, null);
		return items.isEmpty() ? null : (Item) items.get(0);
	}

	/** The item's children of that type; a count of 0 gives all. */
	public static List getItemsFromType(Long parentId, String type, int count) {
		return Item.query("parentId = ? AND type = ?", new String[] { parentId + "", type },
				count == 0 ? null : count + "");
	}

	/** Shown at that width, at the height of the item's image ("width_height") scaled to it; 0 when the item gives no size. */
	public static BitmapDisplaySize getBitmapDisplaySizeFromItemAndWidth(int width, Item item) {
		BitmapDisplaySize size = new BitmapDisplaySize();
		size.setWidth(width);
		// Example: image size "400_300" at width 200 gives a height of 200*300/400 = 150; a
		// missing or non-numeric part, or a width part of 0, throws inside the try and leaves the
		// height unset.
		String[] wh = item.getImageSize().split("_");
		try {
			size.setHeight(width * Integer.parseInt(wh[1]) / Integer.parseInt(wh[0]));
		} catch (Exception e) {
		}
		return size;
	}

	public static void stopAsyncTask(AsyncTask task) {
		// cancel(true) may interrupt a background step that is already running; a null task is
		// ignored.
		if (task != null) task.cancel(true);
	}

	public static PostImageState getImagePis(String id, String ayNative, String size, String type, String crop) {
		PostImageState pis = new PostImageState();
		pis.setId(id);
		pis.setAyNative(ayNative);
		pis.setSize(size);
		pis.setType(type);
		return pis;
	}

	public static String makeImageUrl(Item parent, String time, PostImageState pis) {
		// Example: id 5, type pimg, size s and time t give host +
		// "/image?id=5&type=pimg&size=s&time=t", with the values inserted as they are.
		return DalratorConfSetting.host + "/image?id=" + pis.id + "&type=" + pis.type + "&size=" + pis.size
				+ "&time=" + time;
	}

	public static String makeMerchantsImageUrl(MerchantsImage image, PostImageState pis) {
		// Same form as makeImageUrl, but uses the image's own id and adds no time parameter.
		return DalratorConfSetting.host + "/image?id=" + image.id + "&type=" + pis.type + "&size=" + pis.size;
	}

	/** Scales the bitmap to the given width; a height of 0 keeps its aspect ratio. */
	public static Bitmap getAyBitmap(Bitmap bitmap, int width, int height) {
		if (height == 0) {
			// Example: a 400x300 bitmap scaled to width 200 gets a height of 300*200/400 = 150.
			height = bitmap.getHeight() * width / bitmap.getWidth();
		}
		// The final true asks for filtered scaling, which gives smoother results.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public static Bitmap cutBitmap(Bitmap bitmap, int x, int y, int w, int h) {
		return Bitmap.createBitmap(bitmap, x, y, w, h);
	}

	public static void recycleBitmap(Bitmap bitmap) {
		// Skips null and already recycled bitmaps, so calling it twice does no harm.
		if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
	}

	public static void unbindDrawables(View view) {
		if (view == null) return;
		Drawable background = view.getBackground();
		// Clearing the background callback and the ImageView drawable detaches drawables from the
		// views; the recursion covers every descendant of a ViewGroup.
		if (background != null) background.setCallback(null);
		if (view instanceof ImageView) ((ImageView) view).setImageDrawable(null);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				unbindDrawables(group.getChildAt(i));
			}
		}
	}

	public static String getTextFromResId(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	public static void initWebView(ProgressWebView webView, Context context, boolean javaScript) {
		webView.getSettings().setJavaScriptEnabled(javaScript);
		// A plain WebViewClient keeps link navigation inside this WebView; context is not used.
		webView.setWebViewClient(new WebViewClient());
	}

	public static void loadDataWithBaseURL(ProgressWebView webView, String html) {
		// With a null base URL, the page loads with about:blank as its origin.
		webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}

	public static void clearWebView(ProgressWebView webView, ViewGroup layout) {
		if (webView == null) return;
		// The view is removed from its layout before it is destroyed; a null webView is ignored,
		// but layout must be non-null.
		layout.removeView(webView);
		webView.destroy();
	}
}
