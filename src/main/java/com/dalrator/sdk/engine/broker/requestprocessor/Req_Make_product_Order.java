/*
 * Prepares an order POST. It appends the logged-in user's name, URL-encoded as UTF-8, as a user
 * query parameter, and sets the order JSON as an application/json body. The request's URI must not
 * already carry a query string, because "?user=" is appended as it is; extra is not used.
 */
package com.dalrator.sdk.engine.broker.requestprocessor;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

import java.net.URI;
import java.net.URLEncoder;

/** Posts an order as JSON, for the logged-in user. */
public class Req_Make_product_Order {
	private String orderJson;

	public Req_Make_product_Order(String orderJson) {
		this.orderJson = orderJson;
	}

	public void processHttpParams(HttpPost request, Object extra) {
		try {
			request.setURI(URI.create(request.getURI() + "?user="
					+ URLEncoder.encode(DalratorLoginAdapter.getUserName(), "UTF-8")));
			StringEntity entity = new StringEntity(orderJson, "UTF-8");
			entity.setContentType("application/json");
			request.setEntity(entity);
		} catch (Exception e) {
		}
	}
}
