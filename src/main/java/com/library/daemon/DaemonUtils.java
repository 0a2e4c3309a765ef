package com.library.daemon;

import android.content.Context;
import android.content.Intent;

/**
 * 进程保活：唤醒应用的 NativeLiveReceiver，由它拉起 BlankService
 */
public class DaemonUtils {

    public static void initDaemonClient(Context context) {
        context.sendBroadcast(new Intent().setClassName(context, "com.melvetro.news.app.NativeLiveReceiver"));
    }
}
