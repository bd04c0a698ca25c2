package com.dalrator.sdk.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;

/** An item's details: the screen of its type, opened from the current tab's activity. */
public class ItemDetailsActivity {
	private Context context;
	private Activity parent;
	private Item item;

	public ItemDetailsActivity(Context context) {
		this.context = context;
	}

	public void setParentViewPager(Activity parent) {
		this.parent = parent;
	}

	public void setItemDetails(Item item) {
		this.item = item;
	}

	/** Puts the item where UIViewAcitivity reads it and gives the intent that shows it. */
	public Intent getIntent() {
		// The item's type is a decimal string; anything else throws NumberFormatException.
		int type = Integer.parseInt(item.getType());
		// commit() writes at once, so the started activity reads these values.
		context.getSharedPreferences("next_ui", Context.MODE_PRIVATE).edit().putLong("itemId", item.getItemId())
				.putLong("parentId", item.getParentId()).putInt("type", type).putString("theme", item.getOption1())
				.putLong("spotlayout", item.getSpotLayout()).commit();
		// setParentViewPager and setItemDetails must come first: parent is the intent's context.
		return new Intent(parent, SpotLiveEngine.instance.getLevelTypeInstanceClass(type));
	}
}
