/*
 * Parses a stored JSON profile into eleven string fields and exposes them through getters, some of
 * which also have setters. It also checks and upper-cases licence-plate strings and loads the
 * avatar into an image view. getUserInfo is the only parser, so any field it does not set keeps
 * the empty string it starts with.
 */
package com.dalrator.sdk.helpers;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;

import org.json.JSONException;
import org.json.JSONObject;

/** The logged-in user's profile, as the login stores it. */
public class UserInfo {
	/**
	 * Every field starts as the empty string, so an instance built with new returns "" rather than
	 * null until it is set.
	 */
	private String name = "";
	private String firstname = "";
	private String lastname = "";
	private String displayName = "";
	private String phone = "";
	private String email = "";
	private String gender = "";
	private String address = "";
	private String birthdate = "";
	private String carNumber = "";
	private String carType = "";

	public static UserInfo getUserInfo(String json) {
		// A null string gives null rather than an empty profile, and malformed JSON also gives
		// null through the catch below.
		if (json == null) return null;
		try {
			JSONObject o = new JSONObject(json);
			UserInfo info = new UserInfo();
			// optString returns "" for a missing key, so a partial profile still parses and its
			// absent fields stay empty.
			info.name = o.optString("name");
			info.firstname = o.optString("firstname");
			info.lastname = o.optString("lastname");
			info.displayName = o.optString("displayName");
			info.phone = o.optString("phone");
			info.email = o.optString("email");
			info.gender = o.optString("gender");
			info.address = o.optString("address");
			info.birthdate = o.optString("birthdate");
			info.carNumber = o.optString("carNumber");
			info.carType = o.optString("carType");
			return info;
		} catch (JSONException e) {
			return null;
		}
	}

	/** A plate: one Chinese character for the province, a letter, then 5 or 6 letters and digits. */
	public static boolean isCarnumberNO(String carNumber) {
		// matches needs the whole string to fit: one CJK ideograph, one ASCII letter, then five or
		// six letters or digits, so seven or eight characters in all; a null argument throws
		// NullPointerException.
		return carNumber.matches("[\\u4e00-\\u9fa5][a-zA-Z][a-zA-Z0-9]{5,6}");
	}

	/** The plate's letters in upper case, as the server keeps them. */
	public static String exChange2(String carNumber) {
		return carNumber.toUpperCase(java.util.Locale.ROOT);
	}

	/** The user's avatar from the server, the fallback until it comes. */
	public void showPersonImg(SpotliveImageView view) {
		// The image key is the user's name, and "0", "0_0" and the configured background size are
		// passed through unchanged to build the request.
		PostImageState pis = MousekeTools.getImagePis(name, "0", DalratorConfSetting.backGroundImageSize, "avatar",
				"0_0");
		view.setImageUrl(MousekeTools.makeImageUrl(null, "0", pis), pis, null, true,
				DalratorConfSetting.defaultFallbackResource);
	}

	public String getBirthdate() {
		return birthdate;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getLastname() {
		return lastname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getAddress() {
		return address;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getCarNumber() {
		return carNumber;
	}

	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}

	public String getCarType() {
		return carType;
	}
}
