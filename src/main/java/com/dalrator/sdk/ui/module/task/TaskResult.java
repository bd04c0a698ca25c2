/*
 * Wraps the JSON object of a successful answer so it can be passed to a TaskListener.
 */
package com.dalrator.sdk.ui.module.task;

import org.json.JSONObject;

public class TaskResult {
	private JSONObject jsonObject_entity;

	public TaskResult(JSONObject jsonObject_entity) {
		this.jsonObject_entity = jsonObject_entity;
	}

	public JSONObject getJsonObject_entity() {
		return jsonObject_entity;
	}
}
