package com.melvetro.news.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.melvetro.news.NewsTest;
import com.melvetro.news.ui.activity.HomeActivity;
import com.melvetro.news.ui.activity.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

public class FirebaseServicesTest extends NewsTest {

    /** Delivers a data message and returns the tap action of the notification it gave. */
    private static PendingIntent push(String... fields) {
        // Every message carries a sender and show_notify set to 1. The fields are name/value pairs
        // added on top.
        Intent message = new Intent(app(), MyFirebaseMessagingService.class).putExtra("from", "1234").putExtra("show_notify", "1");
        // Fields come in pairs, so an odd count fails on the missing value.
        for (int i = 0; i < fields.length; i += 2) {
            message.putExtra(fields[i], fields[i + 1]);
        }
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            // Notifications are matched by title. A message with no title fails here on the null.
            if (message.getStringExtra("title").equals(shadowOf(n).getContentTitle().toString())) {
                assertEquals(message.getStringExtra("content"), shadowOf(n).getContentText().toString());
                // This may be null when the message names no action.
                return n.contentIntent;
            }
        }
        throw new AssertionError("no notification " + message.getStringExtra("title"));
    }

    @Test
    public void eachPushActionGivesItsNotification() {
        // Action 1 opens Home.
        Intent home = shadowOf(push("action", "1", "title", "Top stories", "content", "Open the app")).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        String page = "http://portal.example/h5/news.html?id=n101";
        Intent web = shadowOf(push("action", "2", "title", "Read", "content", "An article", "page_name",
                WebActivity.class.getName(), "url", page, "push", "1")).getSavedIntent();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(page, web.getStringExtra("url"));
        assertTrue(web.hasExtra("push"));

        // Action 3 opens the URL with ACTION_VIEW and names no component.
        Intent link = shadowOf(push("action", "3", "title", "Sale", "content", "Half off", "url", page)).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(page, link.getDataString());

        String apk = "http://upgrade.example/files/BeeNews-2.0.0.apk";
        PendingIntent download = push("action", "4", "title", "New version", "content", "Get 2.0.0", "url", apk);
        // Action 4 starts the download service instead of an activity.
        assertTrue(shadowOf(download).isServiceIntent());
        assertEquals(UpdateService.class.getName(), shadowOf(download).getSavedIntent().getComponent().getClassName());
        assertEquals(apk, shadowOf(download).getSavedIntent().getStringExtra("url"));

        // A message without an action still gets a notification, but tapping it does nothing.
        assertNull("no action: the notification alone", push("title", "Notice", "content", "Read the news"));
        // Action 2 without a page name still gives a tap action.
        assertNotNull("no page named: shown all the same", push("action", "2", "title", "Page", "content", "No page"));
    }

    @Test
    public void refreshedTokenIsUploaded() throws Exception {
        Robolectric.buildService(MyFirebaseInstanceIdService.class).create().startCommand(0, 1);
        // The token is uploaded in the background, so the test waits until the stub has it.
        waitFor("the token upload", () -> StubServer.pushTokens.contains(FirebaseInstanceId.getInstance().getToken()));
    }
}
