/*
 * A mutable record of four strings and one flag describing an image, passed to image-loading
 * calls; its fields are public, each also has a setter, and there are no getters.
 */
package com.dalrator.sdk.helpers;

public class PostImageState {
	public String id;
	public String ayNative;
	public String size;
	public String type;
	public boolean modifyBitmap;

	public void setId(String id) {
		this.id = id;
	}

	public void setAyNative(String ayNative) {
		this.ayNative = ayNative;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setModifyBitmap(boolean modifyBitmap) {
		this.modifyBitmap = modifyBitmap;
	}
}
