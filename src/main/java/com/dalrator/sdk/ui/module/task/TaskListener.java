/*
 * Receives the parsed JSON answer of a successful JSON-body request.
 */
package com.dalrator.sdk.ui.module.task;

public interface TaskListener {
	public void doWithResult(TaskResult result);
}
