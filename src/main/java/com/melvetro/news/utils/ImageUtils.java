/*
 * Rewrites image URLs from one storage host so that their last character selects a size variant.
 */
package com.melvetro.news.utils;

import android.text.TextUtils;

/**
 * 图片工具类
 */
public class ImageUtils {

	public enum ImageSize {
		/**
		 * 小图
		 */
		SMALL,
		/**
		 * 中图
		 */
		MIDDLE,
		/**
		 * 原图
		 */
		ORIGIN,
		/**
		 * 压缩图
		 */
		RESIZE,
	}

	/**
	 * 按尺寸取图片连接
	 */
	public static String getImageUrl(ImageSize size, String url) {
		if (!TextUtils.isEmpty(url)) {
			// Only URLs on this host change: the last character becomes 1, 2 or 3 for SMALL,
			// MIDDLE or RESIZE and is dropped for ORIGIN, so ".../a0" turns into ".../a1" or
			// ".../a". Null or empty input returns "".
			if (url.contains("img.storage.example")) {
				if (size == ImageSize.SMALL) {
					url = url.substring(0, url.length() - 1) + "1";
				} else if (size == ImageSize.MIDDLE) {
					url = url.substring(0, url.length() - 1) + "2";
				} else if (size == ImageSize.RESIZE) {
					url = url.substring(0, url.length() - 1) + "3";
				} else{					
					url = url.substring(0, url.length() - 1);
				}
			}
		} else {
			url = "";
		}
		return url;
	}

	/**
	 * 如果手机宽度大于640px取压缩图，否则取原图
	 * */
	public static String getSizedImageUrl(String imageUrl, int screenWidth) {
		// A width of exactly 640 still gets ORIGIN; 720 gets RESIZE.
		ImageUtils.ImageSize size = screenWidth > 640 ? ImageSize.RESIZE
				: ImageSize.ORIGIN;
		return ImageUtils.getImageUrl(size, imageUrl);
	}
}
