/*
 * Fills a static map by reflection over the nested classes of an R class, taking each int field as
 * an entry. getResourceId loads the app's own R class on first use while the map is empty, and
 * returns 0 for names it does not know.
 */
package com.dalrator.sdk.engine;

import com.dalrator.myapp.CrashApplication;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/** Turns resource names written as "R.type.name" into the ids of the mounted R class. */
public class ResourceLookup {
	private static Map table = new HashMap();

	public static void mountRessources(String rClassName) {
		try {
			Class[] types = Class.forName(rClassName).getClasses();
			for (int i = 0; i < types.length; i++) {
				Field[] fields = types[i].getFields();
				for (int j = 0; j < fields.length; j++) {
					// Only fields of exact type int are kept, so int[] fields are skipped.
					if (fields[j].getType() == int.class) {
						table.put("R." + types[i].getSimpleName() + "." + fields[j].getName(), fields[j].getInt(null));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static int size() {
		return table.size();
	}

	public static int getResourceId(String name) {
		if (table.isEmpty()) {
			// If loading finds nothing, the map stays empty and every later lookup repeats the
			// reflection.
			mountRessources(CrashApplication.getInstance().getPackageName() + ".R");
		}
		Integer id = (Integer) table.get(name);
		return id == null ? 0 : id.intValue();
	}
}
