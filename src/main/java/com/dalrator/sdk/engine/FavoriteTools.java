package com.dalrator.sdk.engine;

import java.util.List;

public class FavoriteTools {
	// The favourites read for the current tab; a tab switch makes them read anew.
	private static List favorites;

	public static void initFavoritePath() {
		favorites = null;
	}
}
