/*
 * Shows a native ad in two ways at once: as a custom-view toast repeated for about five seconds,
 * and as a system notification built once the ad image has loaded. A single instance holds the
 * notification builder, the RemoteViews layout, the toast and the ad view, and reuses them for
 * every ad. showNotify is the entry point: it records the ad for later clicks, starts the toast
 * timers and asks BitmapHelper for the image. The notification is posted from the image callback,
 * and its click and delete actions go out as broadcasts that differ only in a state extra.
 */
package com.library.sdk.basead.wrapper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.jzy.aimage.BitmapHelper;
import com.library.common.ContextHolder;
import com.library.sdk.basead.NativeAdBean;
import com.library.sdk.basead.R;
import com.library.sdk.basead.view.NativeAdView;
import com.library.sdk.basead.listener.ADLoadListener;
import com.library.sdk.basead.listener.CustomerImageLoader;

import java.util.Timer;
import java.util.TimerTask;

public class NotificationAd {

    private static volatile NotificationAd instance;

    private NotificationManager notificationManager;

    private RemoteViews remoteViews;
    private NotificationCompat.Builder builder;
    private CustomerImageLoader imageLoader;
    private NativeAdView adView;

    private BitmapHelper bitmapHelper;

    private final String stateKey = "state";

    private NativeAdBean adBean = null;

    /**
     * Double-checked lazy singleton on the volatile field. The context always comes from
     * ContextHolder, and only the first call's image loader is kept, because later calls return
     * the existing instance.
     */
    public static NotificationAd get(CustomerImageLoader customerImageLoader) {
        if (instance == null) {
            synchronized (NotificationAd.class) {
                if (instance == null) {
                    instance = new NotificationAd(ContextHolder.getInstance().getContext(), customerImageLoader);
                }
            }
        }
        return instance;
    }

    private NotificationAd(Context context, CustomerImageLoader customerImageLoader) {
        bitmapHelper = BitmapHelper.getInstance(context);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(context);
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_notify);
        this.imageLoader = customerImageLoader;

        adView = new NativeAdView(context);
        adView.setImageLoader(imageLoader);
        // The toast carries the whole NativeAdView as its view and is centred. It is created once
        // here and shown again for each ad.
        toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(adView);
        toast.setGravity(Gravity.CENTER, 0, 0);

    }
    private Toast toast;
    /**
     * Binds the ad to the shared view, then shows the toast at 0 ms and every 3000 ms. A second
     * timer fires once at 5000 ms, cancelling the toast and the repeating timer, so the toast is
     * shown at 0 ms and 3000 ms only.
     */
    private void scheduleDisplay(final ADLoadListener listener,final NativeAdBean bean) {
        adView.bind(listener,bean);
        /* 使用定时器循环进行toast */
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                toast.show();
            }
        }, 0, 3000);
        /* 使用定时器关闭toast的显示 */
        Timer timer2 = new Timer();
        timer2.schedule(new TimerTask() {

            @Override
            public void run() {
                toast.cancel();
                timer.cancel();
            }
        }, 5000);
    }

    /**
     * Forwards the package name to the ad passed to the most recent showNotify call. It does
     * nothing until an ad has been shown.
     */
    public void onClick(String packageName){
        if(adBean!=null){
            adBean.onClicked(packageName);
        }
    }

    /**
     * Returns at once if the ad or its picture data is null. In that case no toast is shown and
     * the stored ad stays as it was.
     */
    public void showNotify(final Context context, final NativeAdBean adItem,final ADLoadListener listener) {
        if (adItem == null || adItem.nativeAdPic == null) {
            return;
        }
        adBean = adItem;
        // Prefers the notification-bar image and falls back to the banner image when that URL is
        // null or empty.
        String imgUrl = adItem.nativeAdPic.notification_bar_url;
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = adItem.nativeAdPic.banner_url;
        }
        // The toast starts before the image request, so it appears even while the notification is
        // still waiting on the bitmap.
        scheduleDisplay(listener,adItem);
        bitmapHelper.getBitMap(imgUrl, new BitmapHelper.ImageLoadListener() {
            @Override
            public void onLoad(Bitmap value) {
                remoteViews.setTextViewText(R.id.folder_native_body, adItem.at_description);
                remoteViews.setTextViewText(R.id.folder_native_title, adItem.at_title);

                Intent clickIntent = new Intent("com.library.sdk.notifyad");
                // Both intents use the same action and are told apart only by the state extra: 1
                // for a tap on the notification, 2 for a dismissal.
                clickIntent.putExtra(stateKey, 1);

                Intent deleteIntent = new Intent("com.library.sdk.notifyad");
                deleteIntent.putExtra(stateKey, 2);

                remoteViews.setImageViewBitmap(R.id.folder_native_icon, value);

                // distinct request codes so the two broadcasts keep their own extras
                PendingIntent clickPi = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                PendingIntent deletePi = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis() + 1, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                builder.setContent(remoteViews)
                        .setSmallIcon(R.drawable.notify_icon)
                        .setContentIntent(clickPi)
                        .setDeleteIntent(deletePi)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .setPriority(Notification.PRIORITY_DEFAULT);

                Notification notification = builder.build();
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                // A fixed notification id, so each new ad replaces the previous notification
                // instead of adding another.
                notificationManager.notify(10086, notification);
            }
        });
    }
}
