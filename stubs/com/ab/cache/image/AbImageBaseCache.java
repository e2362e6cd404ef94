/*
 * Stand-in for AndBase's image cache (library not served). Nothing here loads images, so it holds
 * no bitmaps and clearing has nothing to drop.
 */
package com.ab.cache.image;

public class AbImageBaseCache {
	private static final AbImageBaseCache INSTANCE = new AbImageBaseCache();

	public static AbImageBaseCache getInstance() {
		return INSTANCE;
	}

	public void clearBitmap() {
	}
}
