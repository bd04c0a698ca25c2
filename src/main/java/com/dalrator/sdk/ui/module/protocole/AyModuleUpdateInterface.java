/*
 * Declares the six calls that a module offers to the code hosting it; no behaviour is given here.
 */
package com.dalrator.sdk.ui.module.protocole;

public interface AyModuleUpdateInterface {
	public void updateList();

	public void spotliveOnResume();

	public void spotliveOnPause();

	public void setAyTitle(String title);

	public void ayRecycle();

	public void showProgressDialog();
}
