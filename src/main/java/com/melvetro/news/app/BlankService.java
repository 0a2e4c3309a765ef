/*
 * Service that does nothing once started and refuses binding by returning null.
 */
package com.melvetro.news.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BlankService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
