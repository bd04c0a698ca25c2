/*
 * Immutable result of MousekeTools.sendRequest: code -1 always comes with empty content, and code
 * 0 comes with the UTF-8 body.
 */
package com.dalrator.sdk.engine.levelhandler;

public class AyResponse {
	private int resultCode;
	private String content;

	public AyResponse(int resultCode, String content) {
		this.resultCode = resultCode;
		this.content = content;
	}

	/** 0 when the server answered. */
	public int getResultCode() {
		return resultCode;
	}

	public String getContent() {
		return content;
	}
}
