/*
 * Replaces the body of a POST with a UTF-8 form of two fields, secretkey and registered, where the
 * boolean is written as "true" or "false"; extra is not used.
 */
package com.dalrator.sdk.engine.broker.requestprocessor;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

public class Req_Switch_App {
	private boolean registered;
	private String secretKey;

	public Req_Switch_App(boolean registered, String secretKey) {
		this.registered = registered;
		this.secretKey = secretKey;
	}

	public void processHttpParams(HttpPost request, Object extra) {
		List params = new ArrayList();
		params.add(new BasicNameValuePair("secretkey", secretKey));
		params.add(new BasicNameValuePair("registered", registered + ""));
		try {
			request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		} catch (Exception e) {
		}
	}
}
