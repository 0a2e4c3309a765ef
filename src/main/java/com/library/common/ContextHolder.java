package com.library.common;

import android.content.Context;

/**
 * SDK全局Context
 */
public class ContextHolder {
    private static final ContextHolder instance = new ContextHolder();
    private Context context;

    public static void init(Context context) {
        instance.context = context.getApplicationContext();
    }

    public static ContextHolder getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }
}
