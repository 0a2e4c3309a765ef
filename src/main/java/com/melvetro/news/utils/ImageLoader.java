/*
 * Thin Glide wrappers: a center-cropped load, a load at a fixed pixel size, and clearing Glide's
 * memory cache.
 */
package com.melvetro.news.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoader {

	public static void loadImage(Context context, String url, ImageView imageView) {
		Glide.with(context).load(url).centerCrop().into(imageView);
	}

	public static void loadImageSized(Context context, String url, int sizeX, int sizeY,
			ImageView imageView) {
		// override decodes to sizeX by sizeY pixels; no crop is requested.
		Glide.with(context).load(url).override(sizeX, sizeY).into(imageView);
	}

	public static void clearMemory(Context context) {
		Glide.get(context).clearMemory();
	}

}
