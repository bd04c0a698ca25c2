/*
 * Base class of the app's screens. It is a vertical layout holding a title bar with a hidden right
 * button, a hidden no-data text, and currentLayout, which takes the remaining height and receives
 * each subclass's content. setAndStart must run first, because it stores the transaction and looks
 * up the item and parent item that subclasses read. Subclasses register the views they inflate in
 * allViewsInLayout so that ayRecycle can unbind their drawables. They also override whichever
 * empty hooks they need, such as updateList, resume, pause and the image messages.
 */
package com.dalrator.sdk.ui.module.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.SlideViewModule;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.RefreshListView;


import java.util.ArrayList;
import java.util.List;

/** One screen of the app: a title bar, a no-data note and the layout that the module fills. */
public class SpotliveModule extends LinearLayout {
	public Context context;
	public AyTransaction transaction;
	public Item item;
	protected Item parentItem;
	protected LinearLayout currentLayout;
	/**
	 * Fill-parent params that subclasses use when adding content to currentLayout.
	 */
	protected LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
			LayoutParams.MATCH_PARENT);
	/**
	 * Full width and wrap height, shared by the title bar and the no-data text.
	 */
	protected LinearLayout.LayoutParams params_title = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
			LayoutParams.WRAP_CONTENT);
	protected List allViewsInLayout = new ArrayList();
	protected AyButton title_right_btn;
	protected RefreshListView listView;
	/**
	 * Not created here, so it must be assigned before showSlide is called.
	 */
	protected SlideViewModule slideViewModule;
	// The slide view while its slides load; it shows itself once they have come.
	protected View hasSlideLayout;
	private RelativeLayout titleLayout;
	private TextView titleView;
	private TextView nodataView;

	public SpotliveModule(Context context) {
		this(context, null);
	}

	public SpotliveModule(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOrientation(VERTICAL);
		titleLayout = new RelativeLayout(context);
		titleView = new TextView(context);
		titleView.setTextSize(DalratorConfSetting.window_title_txtsize);
		RelativeLayout.LayoutParams center = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		center.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleLayout.addView(titleView, center);
		title_right_btn = new AyButton(context);
		title_right_btn.setVisibility(GONE);
		RelativeLayout.LayoutParams right = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		titleLayout.addView(title_right_btn, right);
		addView(titleLayout, params_title);
		nodataView = new TextView(context);
		nodataView.setGravity(Gravity.CENTER);
		nodataView.setVisibility(GONE);
		addView(nodataView, params_title);
		currentLayout = new LinearLayout(context);
		currentLayout.setOrientation(VERTICAL);
		// Height 0 with weight 1 lets the content fill whatever the title bar and the no-data text
		// leave.
		addView(currentLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	public void setAndStart(AyTransaction transaction) {
		this.transaction = transaction;
		item = MousekeTools.getItemWithTransaction(transaction);
		// parentItem stays null when the transaction has no parent id.
		parentItem = transaction.getParentId() == null ? null : MousekeTools.getItem(transaction.getParentId());
	}

	public void updateList() {
	}

	/** Subclasses add their views to allViewsInLayout after this; ayRecycle then frees them. */
	public void clearChildMemery() {
		allViewsInLayout.clear();
	}

	public void ayRecycle() {
		for (int i = 0; i < allViewsInLayout.size(); i++) {
			// Unbinds each registered view, then empties the list, so a second call does nothing.
			MousekeTools.unbindDrawables((View) allViewsInLayout.get(i));
		}
		allViewsInLayout.clear();
	}

	/** The cropped picture's path, after CropImageActivity. */
	public void sendCropImageMessage(String imagePath) {
	}

	/** The Uri of the picture taken or picked, before cropping. */
	public void sendInitImageMessage(String bitmapPath) {
	}

	public void spotliveOnResume() {
	}

	public void spotliveOnPause() {
	}

	public void setTitle(String title) {
		titleView.setText(title);
		// Setting a title also shows the bar again after hideTitle.
		titleLayout.setVisibility(VISIBLE);
	}

	public void hideTitle() {
		titleLayout.setVisibility(GONE);
	}

	public void setNodataDesc(String desc) {
		nodataView.setText(desc);
	}

	public void showNodataLayout() {
		nodataView.setVisibility(VISIBLE);
	}

	public void hideNodataLayout() {
		nodataView.setVisibility(GONE);
	}

	public View findViewById(View parent, int id) {
		return parent.findViewById(id);
	}

	/** The title's right button shares the app. */
	public void editRightBtn2Share() {
		title_right_btn.setVisibility(VISIBLE);
		// Both the button label and the chooser title are the Chinese word for share.
		title_right_btn.setText("分享");
		title_right_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");
				// The shared text is the app's label, a space, and the server host.
				share.putExtra(Intent.EXTRA_TEXT, context.getApplicationInfo().loadLabel(context.getPackageManager())
						+ " " + DalratorConfSetting.host);
				context.startActivity(Intent.createChooser(share, "分享"));
			}
		});
	}

	/** The support fragment manager of the module's activity, or null outside one. */
	public FragmentManager getFragmentManager() {
		return context instanceof FragmentActivity ? ((FragmentActivity) context).getSupportFragmentManager() : null;
	}

	public void showSlide() {
		showSlide(false);
	}

	/** Loads the item's slides into slideViewModule, shown or hidden until they have come. */
	public void showSlide(boolean show) {
		// slideViewModule is also recorded as hasSlideLayout. With show false it stays hidden
		// until SlideViewModule sets its own visibility after loading.
		hasSlideLayout = slideViewModule;
		hasSlideLayout.setVisibility(show ? VISIBLE : GONE);
		slideViewModule.loadSlides(transaction.getTransactionId());
	}

	/** The view behind the module's content. */
	public View getBackGroundViewModule() {
		return currentLayout;
	}

	public void displayNextLevel(Long itemId, Long parentId, String type, String option1, Long spotLayout) {
		// type must be a decimal integer string, or parseInt throws NumberFormatException. context
		// must be an Activity for the cast to succeed.
		MousekeTools.displayNextUi(itemId, parentId, Integer.parseInt(type), option1, spotLayout,
				SpotLiveEngine.userInfo, (Activity) context);
	}
}
