package com.library.sdk.basead.wrapper;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.library.sdk.AdSdk;
import com.library.sdk.R;
import com.library.sdk.SdkTestBase;
import com.library.sdk.basead.NativeAdBean;
import com.library.sdk.basead.NativeBean;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NotificationAdTest extends SdkTestBase {

    @Test
    public void showNotifyPostsTheNotificationAndATapOpensTheAd() throws Exception {
        init("YOUR_AD_APP_ID");
        Recorder<NativeBean> ads = new Recorder<>();
        AdSdk.clientZone("local1501641015709").requestNativeAd(ads);
        waitFor(ads::answered);
        NativeAdBean ad = ads.loaded.get(0).nativeAdBeens.get(0);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Recorder<String> listener = new Recorder<>();

        // The image loader does nothing here; only the notification itself is checked.
        NotificationAd.get((view, url) -> { }).showNotify(app, ad, listener);

        // The notification is posted asynchronously, so the test waits for it by id.
        waitFor(() -> shadowOf(manager).getNotification(10086) != null);
        Notification notification = shadowOf(manager).getNotification(10086);
        assertEquals(R.layout.view_notify, notification.contentView.getLayoutId());
        assertEquals("load", listener.loaded.get(0));
        // Showing the notification sends an exposure report (100) for the ad.
        waitFor(() -> reports(100, "101").size() == 1);

        // The main looper has to be idled after send so the started activity is recorded.
        notification.contentIntent.send();  // the tap, as the system sends it
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=com.example.puzzle", opened.getDataString());
        // The tap sends a click report (101) after opening the store page.
        waitFor(() -> reports(101, "101").size() == 1);
    }
}
