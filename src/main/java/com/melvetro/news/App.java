package com.melvetro.news;

import android.app.Application;
import android.content.Context;

public class App {
    private static final String TAG = App.class.getSimpleName();
    public static Context context;
    static {
        // Copied once when this class loads; stays null if it loads before onBaseContextAttached
        // runs.
        context = TTYCApplicationLike.mContext;
    }

    public static Application getApplication() {
        return TTYCApplicationLike.mApplication;
    }
}
