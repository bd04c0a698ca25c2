/*
 * Shows a two-pane category browser: a menu list on the left, a quarter of the screen wide, and a
 * container on the right that holds one LazyBossCateFragment for the chosen category. setAndStart
 * inflates the layout and wires the click handler. updateList then loads the top-level items for
 * the transaction, fills the menu and adds the fragment for currentItem to the container. A menu
 * click builds a new fragment for the tapped row and replaces what the container holds.
 */
package com.dalrator.sdk.ui.module.lazyboss;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.fastorder.FastOrderMenuAdapter;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import java.util.ArrayList;
import java.util.List;

public class LazyBossAllCategoriesModule extends SpotliveModule {

	LinearLayout mainLayout;
	ListView mainCatesListView;
	FastOrderMenuAdapter cateMenuAdapter;
	FragmentManager manager;
	/**
	 * Index of the chosen menu row. Menu clicks set it, and it is kept across updateList calls.
	 */
	int currentItem = 0;
	LazyBossCateFragment currentFragment;
	FrameLayout fl_container;
	LinearLayout.LayoutParams menuListP;

	public LazyBossAllCategoriesModule(Context context) {
		super(context);
		// A quarter of the screen width: a 1080 px screen gives a 270 px menu column, and the rest
		// goes to the fragment container.
		int width = SpotliveTabBarRootActivity.getScreenWidth() / 4;
		menuListP = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		initMainLayout();
	}

	@Override
	public void updateList() {
		super.updateList();
		// An empty result leaves the menu and the container as they were, because neither step
		// below runs.
		items = MousekeTools.getShowItems(transaction.getTransactionId(), 0, 1);
		if (items.size() != 0) {
			// initMenuList writes to mainCatesListView, which initMainLayout creates, so
			// setAndStart must have run before the first updateList.
			initMenuList(items);
			initPager();
		}
	}

	/**
	 * Raw list of Item rows from getShowItems. Each position matches a menu row and is the index
	 * getFragment reads.
	 */
	private List items = new ArrayList();

	private void initMenuList(List items) {
		// A new adapter replaces the previous one on every update.
		cateMenuAdapter = new FastOrderMenuAdapter(context);
		cateMenuAdapter.setMenuList(items);
		mainCatesListView.setAdapter(cateMenuAdapter);
	}

	private void initMainLayout() {
		mainLayout = (LinearLayout) View.inflate(
				context,
				ResourceLookup
						.getResourceId("R.layout.lazyboss_all_cates"), null);
		currentLayout.addView(mainLayout, params);
		mainCatesListView = (ListView) findViewById(mainLayout,
				ResourceLookup
						.getResourceId("R.id.lazy_boss_cate_main"));
		mainCatesListView.setLayoutParams(menuListP);
		fl_container = (FrameLayout) findViewById(mainLayout,
				ResourceLookup
						.getResourceId("R.id.lazy_boss_cate_container"));
		mainCatesListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// The highlight moves first, then a new fragment for the row replaces the
						// container's content. manager is set only by initPager, which runs right
						// after the menu is filled.
						currentItem = arg2;
						if (cateMenuAdapter != null) {
							cateMenuAdapter.setSelectPosition(arg2);
						}
						currentFragment = getFragment(currentItem);
						if(currentFragment != null){
							manager.beginTransaction()
							.replace(ResourceLookup
									.getResourceId("R.id.lazy_boss_cate_container"),
									currentFragment).commit();
						}
					}
				});
	}

	private void initPager() {
		// The module's own fragment manager comes first. When it is null, context must be a
		// FragmentActivity, or the cast throws ClassCastException.
		manager = getFragmentManager();
		if (manager == null) {
			manager = ((FragmentActivity) context).getSupportFragmentManager();
		}
		// currentItem keeps its last value, so a refresh reopens the category last chosen rather
		// than the first, unless the refreshed list no longer holds it.
		if (currentItem >= items.size())
			currentItem = 0;
		currentFragment = getFragment(currentItem);
		// commitAllowingStateLoss lets this run even after the activity has saved its state, where
		// a plain commit would throw.
		if(currentFragment != null)
		manager
				.beginTransaction()
				.add(ResourceLookup
						.getResourceId("R.id.lazy_boss_cate_container"),
						currentFragment).commitAllowingStateLoss();
	}

	/**
	 * Builds a fragment whose arguments hold the row's title, theme, numeric type, ids and spot
	 * layout, under the keys LazyBossCateFragment.onCreate reads. Returns null when items is
	 * empty. position must lie within items, and a type that is not a decimal integer makes
	 * parseInt throw NumberFormatException.
	 */
	final LazyBossCateFragment getFragment(int position) {
		LazyBossCateFragment fragment = null;
		if (items != null && items.size() != 0) {
			fragment = new LazyBossCateFragment();
			Bundle bundle = new Bundle();
			Item item = (Item) items.get(position);
			bundle.putString("typename", item.getTitle());
			bundle.putString("fragment_theme", item.getOption1());
			bundle.putInt("fragment_type", Integer.parseInt(item.getType()));
			bundle.putLong("fragment_transactionId", item.getItemId());
			bundle.putLong("fragment_parentId", item.getParentId());
			bundle.putLong("fragment_spotLayout", item.getSpotLayout());
			fragment.setArguments(bundle);
		}

		return fragment;
	}

}
