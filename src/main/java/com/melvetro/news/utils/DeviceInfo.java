/*
 * Collects app, device, network and screen details into static fields and serializes them as JSON
 * for the request header. init must run before toJson, because toJson reads the fields init fills.
 * Network type is instead looked up fresh on each toJson call through App.context.
 */
package com.melvetro.news.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.melvetro.news.App;

import java.util.UUID;

public class DeviceInfo {
	
	public static String channel;
	public static String versionName;
	public static int versionCode;
	public static String packageName;
	
	public static String osVersion;
	public static String model;
	public static String imei;
	public static String deviceId;
	
	/**
	 * Boxed, default false; set from the "SSL" meta-data flag, or true when the package lookup
	 * fails.
	 */
	public static Boolean sslEnabled = false;

	public static int screenWidth;
	public static int screenHeight;
	public static float density;
	public static int densityDpi;
	
	public static void init(Context context) {
		// 获取App版本和包信息
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			versionName = pi.versionName;
			packageName = pi.packageName;
			versionCode = pi.versionCode;
		} catch (Exception e) {
			// Only the name gets a fallback; code and package name keep their defaults.
			versionName = "undefined";
		}
		// 获取渠道信息
		try {
			ApplicationInfo applicationInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			channel = applicationInfo.metaData.getString("UMENG_CHANNEL");
			sslEnabled = applicationInfo.metaData.getBoolean("SSL", false);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.logError(e.getMessage());
			// Without package info the channel falls back to a fixed name and SSL is switched on.
			channel = "offical";
			sslEnabled = true;
		}
		
		deviceId = AppUtils.getDeviceId();
		// A stored id that is null or 10 characters or fewer is replaced by a random UUID with
		// dashes removed, 32 hex characters, and saved so later launches reuse it.
		if (deviceId == null || deviceId.length() <= 10 ) {
			deviceId = UUID.randomUUID().toString().replace("-", "");
			
			AppUtils.saveDeviceId(deviceId);
		}
		
		osVersion = Build.VERSION.RELEASE;
		
		TelephonyManager tm;
		try {
			tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Fetched only while still empty: TelephonyManager first, then DeviceIdUtils. Any
			// exception, such as a SecurityException without phone permission, also falls back to
			// DeviceIdUtils.
			if (TextUtils.isEmpty(imei)) {
				if (tm != null) {
					imei = tm.getDeviceId();
				}
				if (TextUtils.isEmpty(imei)) {
					imei = DeviceIdUtils.getImei(context);
					
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			imei = DeviceIdUtils.getImei(context);
		}
		model = Build.MODEL;
		
		initScreenMetrics(context);
	}
	
	/**
	 * Pixel size and density from the current display metrics; public so it can also run on its
	 * own.
	 */
	public static void initScreenMetrics(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		density = metrics.density;
		densityDpi = metrics.densityDpi;
	}
	
	public static String toJson() {
		com.google.gson.JsonObject rv = new com.google.gson.JsonObject();
		rv.addProperty("version_name", versionName);
		rv.addProperty("package_name", packageName);
		rv.addProperty("os_version", osVersion);
		rv.addProperty("channel", channel);
		// Reads Build.MODEL directly, the same value init stores in model.
		rv.addProperty("model", Build.MODEL);
		// Computed per call, unlike the cached fields.
		rv.addProperty("network", getNetworkType());
		rv.addProperty("device_id", deviceId);
		rv.addProperty("imei", imei);
		rv.addProperty("width", screenWidth);
		rv.addProperty("height", screenHeight);
		rv.addProperty("density", density);
		return rv.toString();
	}
	
	public static String getNetworkType() {
		if (!isNetworkConnected()) {
			return "none";
		}
		if (isWifiConnected()) {
			return "wifi";
		}
		// Any connected network that is not Wi-Fi is labeled "3G".
		return "3G";
	}
	
	/**
	 * 判断网络是否可用
	 */
	public static boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) App.context.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// Checks isAvailable, not isConnected, on the active network; no active network means
		// false.
		return activeNetwork != null ? activeNetwork.isAvailable() : false;
	}
	
	/**
	 * 判断wifi是否连接上
	 */
	public static boolean isWifiConnected() {
		ConnectivityManager cm = (ConnectivityManager) App.context.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null) {
			// Wi-Fi counts only when it is the active network and connected.
			return activeNetwork.getType() == ConnectivityManager.TYPE_WIFI ? activeNetwork.isConnected() : false;
		}
		return false;
	}

}
