/*
 * Plain stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase Cloud Messaging).
 * Not the Firebase SDK: there is no connection to Google's servers. A message reaches the app the way the
 * platform delivers it, as an Intent started on this service whose extras are the message fields;
 * the stand-in turns it into a RemoteMessage and calls onMessageReceived on the calling thread.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            // Main-thread delivery here; Firebase delivers on a worker thread.
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
