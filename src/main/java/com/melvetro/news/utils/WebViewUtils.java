/*
 * Runs a JavaScript snippet in a WebView, picking the call available on the device's API level and
 * ignoring a null view.
 */
package com.melvetro.news.utils;

import android.os.Build;
import android.webkit.WebView;

public class WebViewUtils {

    public static void executeJavascript(WebView webView, String javascript) {
        if (webView != null) {
            try {
                // Before KitKat, evaluateJavascript does not exist, so the script is run as a
                // javascript: URL with no result returned.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

                    webView.loadUrl("javascript:" + javascript);
                } else {
                    webView.evaluateJavascript(javascript, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
