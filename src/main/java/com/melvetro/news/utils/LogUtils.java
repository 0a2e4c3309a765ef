/*
 * Logging entry points with empty bodies, so every call is a no-op.
 */
package com.melvetro.news.utils;

/**
 * 调试日志输出工具类
 */
public class LogUtils {

	public static void logDebug(String message) {
	}

	public static void logInfo(String message) {
	}
	
	public static void logError(String message) {
	}

}
