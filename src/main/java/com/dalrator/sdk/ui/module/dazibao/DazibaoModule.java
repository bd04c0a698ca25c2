package com.dalrator.sdk.ui.module.dazibao;

/** Request codes of the picture activities (camera, gallery, cropper). */
public class DazibaoModule {
	/**
	 * The three codes must differ so onActivityResult can tell the answers apart.
	 */
	public static final int RESULT_TAKE_PHOTO = 1;
	public static final int RESULT_LOAD_IMAGE = 2;
	public static final int RESULT_CropImage = 3;
}
