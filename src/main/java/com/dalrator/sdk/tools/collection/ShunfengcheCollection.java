package com.dalrator.sdk.tools.collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** One value of the driver's record on the server (car number, car type) and what to do with it. */
public class ShunfengcheCollection {
	String name;
	String value;
	String operation;

	ShunfengcheCollection(String name, String value, String operation) {
		this.name = name;
		this.value = value;
		this.operation = operation;
	}

	public static ShunfengcheCollection getDriverCarNumberCollection(String carNo, String operation) {
		return new ShunfengcheCollection("carNumber", carNo, operation);
	}

	public static ShunfengcheCollection getDriverCarTypeCollection(String carType, String operation) {
		return new ShunfengcheCollection("carType", carType, operation);
	}

	/** The request body: a JSON array of the entries. */
	public static String getEntity(List collections) {
		// Every element must be a ShunfengcheCollection or the cast throws. One car number entry
		// gives [{"name":"carNumber","value":…,"operation":…}].
		JSONArray entity = new JSONArray();
		try {
			for (int i = 0; i < collections.size(); i++) {
				ShunfengcheCollection c = (ShunfengcheCollection) collections.get(i);
				// A null value or operation leaves that key out of its object. A JSONException
				// ends the loop, and entries already put stay in the body.
				entity.put(new JSONObject().put("name", c.name).put("value", c.value).put("operation", c.operation));
			}
		} catch (JSONException e) {
		}
		return entity.toString();
	}
}
