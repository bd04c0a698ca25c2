package com.dalrator.sdk.tools;

import com.dalrator.sdk.handler.ServerDataFromQrcode;

import org.json.JSONObject;

public class JsonParser {

	/** The app that a switch link names, or null when the answer names none. */
	public static ServerDataFromQrcode getDataFromQrcode(String json) {
		try {
			JSONObject object = new JSONObject(json);
			// An answer without secretKey names no app. Bad JSON, or any of the other four fields
			// missing, also gives null through the catch.
			if (!object.has("secretKey")) return null;
			return new ServerDataFromQrcode(object.getString("secretKey"), object.getString("app_id"),
					object.getString("modify_time"), object.getString("server_name"));
		} catch (Exception e) {
			return null;
		}
	}
}
