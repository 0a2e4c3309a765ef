/*
 * Stores a channel-management flag and per-type search history in the app's default shared
 * preferences. History is kept as a single string joined by the U+2661 character, so stored terms
 * must not contain that character. Each type gets its own key, made by prefixing the type to
 * "search_history_keys".
 */
package com.melvetro.news.utils;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PrefsUtils {

    public static void setManageUnloginChannels(Context context, boolean unlogin) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("manage_unlogin_channels", unlogin).apply();
    }

    public static void saveSearchHistory(Context context, String searchHistory, String type) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(type + "search_history_keys", searchHistory).apply();
    }

    public static List<String> getSearchHistory(Context context,String type){
        // A missing key, a cleared key or an empty string all come back as null rather than an
        // empty list.
        String keys = PreferenceManager.getDefaultSharedPreferences(context).getString(type+"search_history_keys", null);
        List<String> items=null;
        if (!TextUtils.isEmpty(keys)) {
            // Wrapped in an ArrayList so callers can add or remove items.
            items = new ArrayList<>(Arrays.asList(keys.split("\u2661")));
        }
        return items;
    }

    public static void clearSearchHistory(Context context,String type) {
        // Writing null through the editor removes the key, so getSearchHistory then returns null.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(type+"search_history_keys", null).apply();
    }

}
