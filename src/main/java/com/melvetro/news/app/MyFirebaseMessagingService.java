/*
 * Turns data messages into local notifications. Only the data payload drives behaviour; a
 * notification part is just logged. handlePayload strips its control keys. When show_notify is
 * "1", showNotification picks the tap target from the action key and hands the title, body and
 * PendingIntent to NotificationHelper.
 */
package com.melvetro.news.app;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.melvetro.news.ui.activity.HomeActivity;
import com.melvetro.news.utils.NotificationHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Set;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String from = remoteMessage.getFrom();
        Log.d("MyFirebaseMsgService", "From: " + from);

        if (remoteMessage.getData().size() > 0) {
            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());
            Map<String, String> payload = remoteMessage.getData();
            handlePayload(payload);
        }

        if (remoteMessage.getNotification() != null) {
            Log.d("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

    }

    private void handlePayload(Map<String, String> payload) {
        // Control keys are removed from the map as they are read, so later steps see only the
        // remaining entries.
        if (payload != null && payload.size() != 0) {
            String showNotify = payload.get("show_notify");
            payload.remove("show_notify");
            // Any value other than "1", including a missing key, shows nothing.
            if (TextUtils.equals("1", showNotify)) {//显示通知栏：1显示，其他不显示
                String skipDest = payload.get("action");
                payload.remove("action");
                showNotification(skipDest, payload);
            }

        }
    }

    private void showNotification(String skipDest, Map<String, String> payload) {
        String title = payload.get("title");
        // Title and content are removed so that they are not copied as extras in the "2" branch.
        payload.remove("title");
        String body = payload.get("content");
        payload.remove("content");
        Intent intent = new Intent();
        PendingIntent pendingIntent = null;
        // String.valueOf turns a missing action into "null", which falls to the default branch
        // instead of throwing.
        switch (String.valueOf(skipDest)) {
            case "1"://首页
                intent.setClass(this, HomeActivity.class);
                pendingIntent =
                        PendingIntent.getActivity(this, 1,
                                intent, PendingIntent.FLAG_UPDATE_CURRENT);

                break;
            case "2":
                String pageName = payload.get("page_name");
                try {
                    // A missing page_name becomes "null". Like an unknown class name, it raises
                    // ClassNotFoundException, which is caught, and the intent is wrapped with no
                    // component.
                    Class<?> clazz = Class.forName(String.valueOf(pageName));
                    intent.setClass(this, clazz);
                    // Every remaining entry, page_name included, is copied as a string extra.
                    Set<Map.Entry<String, String>> entries = payload.entrySet();
                    for (Map.Entry<String,String> entry:entries){
                        intent.putExtra(entry.getKey(),entry.getValue());
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                // The request code comes from the payload hash, so payloads with different content
                // get separate pending intents instead of sharing code 1.
                pendingIntent =
                        PendingIntent.getActivity(this, payload.hashCode(),
                                intent, PendingIntent.FLAG_UPDATE_CURRENT);
                break;
            case "3"://网址
                String url = payload.get("url");
                // An empty url leaves a bare intent with no action or data.
                if (!TextUtils.isEmpty(url)){
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                }
                pendingIntent =
                        PendingIntent.getActivity(this, 1,
                                intent, PendingIntent.FLAG_UPDATE_CURRENT);
                break;
            case "4"://地址供下载的url
                String downloadUrl = payload.get("url");
                if (!TextUtils.isEmpty(downloadUrl)){
                    intent.setClass(this,UpdateService.class);
                    intent.putExtra("url",downloadUrl);
                }
                // This case targets UpdateService with the url extra, so it uses a service pending
                // intent rather than an activity one.
                pendingIntent =
                        PendingIntent.getService(this, 1,
                                intent, PendingIntent.FLAG_UPDATE_CURRENT);
                break;
            // An unknown or missing action leaves pendingIntent null.
            default:
                break;
        }
        // Title and body are null when the payload lacked them.
        NotificationHelper.getInstance(this).sendNotification(this, title, body, pendingIntent);

    }

}
