/*
 * A delivery address; each public field becomes a JSON key of the order.
 */
package com.dalrator.sdk.ui.module.suyun.order;

public class SuyunSingleAddressInfo {
	public String street;
	public String lastname;
	public String phone;
	public int placeType;
	public String relatedBoothId;
	public String pathStep;
}
