package com.dalrator.sdk.tools.merchants;

/** A picture on the server, by its id. */
public class MerchantsImage {
	public long id;
}
