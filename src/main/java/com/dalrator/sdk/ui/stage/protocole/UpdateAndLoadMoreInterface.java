package com.dalrator.sdk.ui.stage.protocole;

/** A list that re-reads its rows after a refresh or a load-more task has stored new items. */
public interface UpdateAndLoadMoreInterface {
	/**
	 * Called once a refresh has stored its items.
	 */
	public void afterUpdateData();

	/**
	 * Called once a load-more has stored its items.
	 */
	public void afterLoadMoreData();
}
