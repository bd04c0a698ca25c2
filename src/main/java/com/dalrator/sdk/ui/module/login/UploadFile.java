package com.dalrator.sdk.ui.module.login;

/** A file to upload: the name the server gets and where it lies. */
public class UploadFile {
	/**
	 * fileName is the part's file name on the server; filePath is the local file that is read.
	 */
	public String fileName;
	public String filePath;
}
