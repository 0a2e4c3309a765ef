/*
 * File helpers that choose the app cache directory, total a directory tree's size and read a raw
 * resource as UTF-8 text.
 */
package com.melvetro.news.utils;

import android.content.Context;
import android.os.Environment;

import com.melvetro.news.App;

import java.io.File;
import java.io.InputStream;

public class CacheUtils {

	public static String getCacheDirPath() {
		// External cache only when shared storage is mounted; otherwise internal cache.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return App.context.getExternalCacheDir().getAbsolutePath();
		} else {
			return App.context.getCacheDir().getAbsolutePath();
		}
	}

	/**
	 * 获取文件或目录大小
	 */
	public static long getDirSize(File dir) {
		long dirSize = 0;
		// Recurses into subdirectories and sums file lengths; a missing path, or one listFiles
		// cannot list, adds 0.
		if (dir.exists()) {
			File[] files = dir.listFiles();
			if (files != null && files.length != 0) {
				for (File file : files) {
					if (file.isDirectory()) {
						dirSize += getDirSize(file);
					} else {
						dirSize += file.length();
					}
				}
			}
		}
		return dirSize;
	}

	/**
	 * 读取raw
	 */
	public static String readRawResource(Context context, int resId) {
		// Returns "" if opening, reading or decoding fails; the stream is closed either way.
		String content = "";
		try (InputStream inputStream = context.getResources().openRawResource(resId)) {
			byte[] buffer;
			buffer = new byte[inputStream.available()];
			inputStream.read(buffer);
			content = new String(buffer, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return content;
	}

}
