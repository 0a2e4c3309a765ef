package com.library.sdk.basead.wrapper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 通知栏广告的广播(com.library.sdk.notifyad)：state 1 为点击，交给广告处理；state 2 为删除，通知已移除，无需处理
 */
public class NotificationAdReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getIntExtra("state", 0) == 1) {
            NotificationAd.get(null).onClick(context.getPackageName());
        }
    }
}
