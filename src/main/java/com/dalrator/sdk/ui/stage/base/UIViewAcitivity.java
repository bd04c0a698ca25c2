/*
 * Builds one item's screen from the values saved under "next_ui". The saved type picks a module
 * class from SpotLiveEngine. That class is built reflectively with this activity as its Context
 * and becomes the whole content view. The module then gets an AyTransaction of item id, parent id
 * and type. Later lifecycle callbacks and picture results are passed on to it. onCreate must have
 * set module before any other callback runs, since each of them uses it.
 */
package com.dalrator.sdk.ui.stage.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dalrator.myapp.ActivityHolder;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;

/** Shows the module of the item that the "next_ui" preferences name. */
public class UIViewAcitivity extends FragmentActivity {
	public SpotliveModule module;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is repeated in onResume, so the holder is set again whenever this screen comes back
		// to the front.
		ActivityHolder.setActivity(this);
		SharedPreferences next = getSharedPreferences("next_ui", Context.MODE_PRIVATE);
		// A missing key reads as 0, for the type and for both ids.
		int type = next.getInt("type", 0);
		try {
			// The module class needs a public constructor taking a Context. Any exception from the
			// lookup or the construction ends onCreate with a RuntimeException that names the
			// type.
			module = (SpotliveModule) SpotLiveEngine.getModuleClass(type).getConstructor(Context.class)
					.newInstance(this);
		} catch (Exception e) {
			throw new RuntimeException("no module for type " + type, e);
		}
		setContentView(module);
		module.setAndStart(new AyTransaction(next.getLong("itemId", 0), next.getLong("parentId", 0),
				type));
		module.updateList();
	}

	/** Hands a picture to the module: taken or picked (a Uri) to crop, or cropped (a path). */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed result passes nothing on to the module.
		if (resultCode != RESULT_OK) return;
		if (requestCode == DazibaoModule.RESULT_TAKE_PHOTO || requestCode == DazibaoModule.RESULT_LOAD_IMAGE) {
			module.sendInitImageMessage(data.getData().toString());
		} else if (requestCode == DazibaoModule.RESULT_CropImage) {
			module.sendCropImageMessage(data.getStringExtra("path"));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityHolder.setActivity(this);
		module.spotliveOnResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		module.spotliveOnPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		module.clearChildMemery();
		module.ayRecycle();
	}
}
