/*
 * Plain stand-in for com.google.firebase.analytics.FirebaseAnalytics (Google Analytics for Firebase).
 * Not the Firebase SDK: nothing is recorded or sent anywhere.
 */
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;

public class FirebaseAnalytics {
    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
    }
}
