package com.melvetro.news.ui.activity;

import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvetro.news.ui.widget.ScrolledWebView;

/**
 * 带网页的页面基类
 */
public class BaseWebActivity extends BaseActivity {

    protected ScrolledWebView webView;

    /**
     * Shared WebView setup. Subclasses customise behaviour through shouldOverrideUrl and
     * onWebProgressChanged, not by replacing the clients.
     */
    protected void configureWebView(WebView view) {
        WebSettings settings = view.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//允许混合内容
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return shouldOverrideUrl(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error stops the load instead of continuing with it.
                handler.cancel();
            }
        });
        view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                onWebProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * Returning false lets the WebView load the URL itself. A subclass returns true to handle the
     * URL instead.
     */
    protected boolean shouldOverrideUrl(WebView view, String url) {
        return false;
    }

    protected void onWebProgressChanged(WebView view, int newProgress) {
    }
}
