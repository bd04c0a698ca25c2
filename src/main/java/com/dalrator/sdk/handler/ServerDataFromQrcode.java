/*
 * Immutable holder for four strings passed in together: a secret key, an app id, a modify time and
 * a server name, each returned exactly as given, null included.
 */
package com.dalrator.sdk.handler;

public class ServerDataFromQrcode {
	private String secretKey;
	private String app_id;
	private String modify_time;
	private String server_name;

	public ServerDataFromQrcode(String secretKey, String app_id, String modify_time, String server_name) {
		this.secretKey = secretKey;
		this.app_id = app_id;
		this.modify_time = modify_time;
		this.server_name = server_name;
	}

	public String getSecretKey() {
		return secretKey;
	}

	public String getApp_id() {
		return app_id;
	}

	public String getModify_time() {
		return modify_time;
	}

	public String getServer_name() {
		return server_name;
	}
}
