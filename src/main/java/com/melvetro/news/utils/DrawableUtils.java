/*
 * Clears a drawable's state set, such as pressed or focused, by applying a shared empty array;
 * null is ignored.
 */
package com.melvetro.news.utils;

import android.graphics.drawable.Drawable;

public class DrawableUtils {

	private static final int[] EMPTY_STATE = new int[] {};

	public static void resetDrawableState(Drawable d) {
		if (d != null) {
			d.setState(EMPTY_STATE);
		}
	}
}
