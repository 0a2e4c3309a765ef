/*
 * Starts BlankService on every broadcast this receiver gets, ignoring the intent's action and
 * extras.
 */
package com.melvetro.news.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NativeLiveReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent wake = new Intent(context,BlankService.class);
        context.startService(wake);
    }
}
