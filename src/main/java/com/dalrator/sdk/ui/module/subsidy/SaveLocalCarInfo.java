/*
 * Reads the saved cars back from a JSON array in preferences and picks the one in use. Fields
 * missing from a stored object become empty strings or false.
 */
package com.dalrator.sdk.ui.module.subsidy;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A car the user keeps on the phone: a JSON list in the "next_ui" preferences, key "local_cars". */
public class SaveLocalCarInfo {
	public String mainName;
	public String childName;
	public String pailiang;
	public String productionYear;
	/**
	 * Package-private flag, set from the stored "selected" value and read by getSelectCars.
	 */
	boolean selected;

	public static List getLocalCarsList(Context context) {
		List cars = new ArrayList();
		try {
			// An absent key reads as an empty array. Unparsable text is swallowed by the catch,
			// returning the cars parsed before the fault.
			JSONArray list = new JSONArray(context.getSharedPreferences("next_ui", Context.MODE_PRIVATE).getString("local_cars", "[]"));
			for (int i = 0; i < list.length(); i++) {
				JSONObject o = list.getJSONObject(i);
				SaveLocalCarInfo car = new SaveLocalCarInfo();
				car.mainName = o.optString("mainName");
				car.childName = o.optString("childName");
				car.pailiang = o.optString("pailiang");
				car.productionYear = o.optString("productionYear");
				car.selected = o.optBoolean("selected");
				cars.add(car);
			}
		} catch (Exception e) {
		}
		return cars;
	}

	/** The car marked selected, else the first. */
	public static SaveLocalCarInfo getSelectCars(List cars) {
		for (int i = 0; i < cars.size(); i++) {
			// When several cars are marked, the earliest in the list wins.
			if (((SaveLocalCarInfo) cars.get(i)).selected) return (SaveLocalCarInfo) cars.get(i);
		}
		// An empty list throws IndexOutOfBoundsException here.
		return (SaveLocalCarInfo) cars.get(0);
	}
}
