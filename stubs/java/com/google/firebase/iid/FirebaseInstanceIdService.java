/*
 * Plain stand-in for com.google.firebase.iid.FirebaseInstanceIdService (Firebase Instance ID).
 * Not the Firebase SDK: starting the service (the platform does so for the INSTANCE_ID_EVENT intent) means
 * the token was refreshed, and onTokenRefresh is called on the calling thread.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
