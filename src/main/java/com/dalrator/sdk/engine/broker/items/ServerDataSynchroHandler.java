package com.dalrator.sdk.engine.broker.items;

/**
 * A plain static flag with no locking; SpotLiveEngine clears it in onPostExecute, on the main
 * thread.
 */
public class ServerDataSynchroHandler {
	// True while the level description is being fetched.
	public static boolean isRequesting = false;
}
