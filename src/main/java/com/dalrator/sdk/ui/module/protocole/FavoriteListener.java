package com.dalrator.sdk.ui.module.protocole;

/** Told when a favourite request has ended and the local favourites are in step with the server. */
public interface FavoriteListener {
	/**
	 * Carries no result, so the listener must read any favourite state afresh.
	 */
	public void setFavorite();
}
