/*
 * Manages an ongoing notification with shortcut areas, short alert notifications, and two flags
 * kept in the "notification" SharedPreferences file. getInstance returns one shared helper bound
 * to the context it first received. showNotification builds the custom view on first use, records
 * state "on" and posts the notification. Once that has happened, cancelNotification records "off"
 * and removes all of the app's notifications. sendNotification posts standalone alerts that rotate
 * among three ids.
 */
package com.melvetro.news.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.melvetro.news.R;
import com.melvetro.news.ui.activity.HomeActivity;
import com.melvetro.news.ui.activity.SearchActivity;

public class NotificationHelper {

	private Context context;
	private Notification notification;
	private NotificationManager notificationManager;

	/**
	 * Shared instance; the context given first is kept for every later call.
	 */
	private static volatile NotificationHelper instance;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	public static NotificationHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (NotificationHelper.class) {
				instance = new NotificationHelper(context);
			}
		}
		return instance;
	}

	private NotificationHelper(Context context) {
		this.context = context;
		initPreferences();
	}

	private void initPreferences() {
		this.prefs = this.context.getSharedPreferences("notification",
				Context.MODE_PRIVATE);
		// One editor is kept and reused; each change is written with apply.
		this.prefsEditor = this.prefs.edit();
	}

	/**
	 * 初始化常驻通知栏
	 */
	private void initNotification() {
		// Runs only from showNotification, on the first call; until then notificationManager stays
		// null.
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification(R.drawable.app_icon,
				context.getString(R.string.notification_name),
				System.currentTimeMillis());
		// 不可被清除
		notification.flags = Notification.FLAG_NO_CLEAR;
		// 点击后自动取消
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_ONGOING_EVENT;

		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.notification_view);

		Intent homeIntent = new Intent(context, HomeActivity.class);
		homeIntent.putExtra("notification_click", true);
		// Title and hot areas both open HomeActivity with the notification_click extra; request
		// codes 1 and 2 keep them separate PendingIntents, and FLAG_UPDATE_CURRENT refreshes the
		// extras of an existing one.
		PendingIntent homePendingIntent = PendingIntent.getActivity(context, 1,
				homeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		contentView
				.setOnClickPendingIntent(R.id.ll_title, homePendingIntent);
		PendingIntent hotPendingIntent = PendingIntent.getActivity(context, 2,
				homeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		contentView.setOnClickPendingIntent(R.id.ll_hot,
				hotPendingIntent);

		Intent searchIntent = new Intent(context, SearchActivity.class);
		searchIntent.putExtra("notification_click", true);
		// The search area opens SearchActivity under request code 3.
		PendingIntent searchPendingIntent = PendingIntent.getActivity(context,
				3, searchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		contentView.setOnClickPendingIntent(R.id.ll_search,
				searchPendingIntent);

		notification.contentView = contentView;
	}

	/**
	 * 移除常驻通知栏
	 */
	public void cancelNotification() {
		prefsEditor.putString("state", "off");
		prefsEditor.apply();
		// If showNotification never ran on this instance, only the preference changes; otherwise
		// cancelAll also removes alerts from sendNotification.
		if (notificationManager != null) {
			notificationManager.cancelAll();
		}
	}

	/**
	 * 显示常驻通知栏
	 */
	public void showNotification() {
		if (notificationManager == null) {
			initNotification();
		}
		prefsEditor.putString("state", "on");
		prefsEditor.apply();
		// Fixed id 101, so repeated calls replace the same notification.
		notificationManager.notify(101, notification);
	}

	public boolean isNotificationOn() {
		// Off by default when nothing was stored.
		return "on".equals(prefs.getString("state", "off"));
	}

	public void setHideImage(boolean isHide) {
		prefsEditor.putBoolean("hide_image", isHide);
		prefsEditor.apply();
	}

	public boolean isHideImage() {
		return prefs.getBoolean("hide_image", false);
	}

	/**
	 * Counter behind the rotating alert ids.
	 */
	private int notifyIndex = 1;

	public void sendNotification(Context context, String title, String content,
			PendingIntent contentIntent) {
		// The manager comes from the helper's stored context, while the builder uses the passed
		// one.
		NotificationManager mNotificationManager = (NotificationManager) this.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		android.support.v4.app.NotificationCompat.Builder builder;
		Notification notification;

		// Tapping opens contentIntent and auto-cancels the alert; the same intent is also set as a
		// non-urgent full-screen intent, and a chronometer shows elapsed time.
		builder = new NotificationCompat.Builder(context)
				.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
				.setSmallIcon(R.drawable.app_icon).setContentIntent(contentIntent)
				.setContentTitle(title).setFullScreenIntent(contentIntent, false)
				.setContentText(content).setUsesChronometer(true).setAutoCancel(true);

		// Starting from 1 the ids run 10001, 10002, 10000, 10001, so at most three alerts are
		// shown and the fourth replaces the first.
		notification = builder.build();
		// 根据下标循环0-2
		mNotificationManager.notify(10000 + notifyIndex % 3, notification);
		notifyIndex++;
	}

}
