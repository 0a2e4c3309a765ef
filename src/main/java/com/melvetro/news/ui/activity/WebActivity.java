/*
 * Shows one URL, passed in the "url" extra, in a WebView with a progress bar and a toolbar action
 * that copies that URL to the clipboard. onCreate sets the toolbar, inflates the layout, binds the
 * views, applies the inherited configureWebView and then loads the page. loadPage fills url from
 * the intent, so copyListener copies the address that was loaded.
 */
package com.melvetro.news.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.melvetro.news.R;
import com.melvetro.news.ui.toolbar.ToolbarStyle;
import com.melvetro.news.ui.widget.ScrolledWebView;

/**
 * 通用WEB页面
 */
public class WebActivity extends BaseWebActivity {

    private ProgressBar progressBar;
    /**
     * Starts empty and is replaced by the intent extra in loadPage, which may be null if the extra
     * is missing.
     */
    private String url = "";

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slides the new page in from the right while the previous screen stays still.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_still);
        setToolbarStyleWithAction(ToolbarStyle.RETURN_TITLE_ICON, "", R.drawable.title_more, copyListener);
        setContentView(R.layout.activity_web);
        initViews();
        configureWebView(webView);
        loadPage();
    }

    private void initViews() {
        webView = (ScrolledWebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.pb);
    }

    private void loadPage() {
        url = getIntent().getStringExtra("url");
        if (getIntent().hasExtra("push")) {
        }
        webView.loadUrl(url);
    }

    View.OnClickListener copyListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setPrimaryClip(ClipData.newPlainText("text", url));
            showSuccessToast("The url was copied successfully");
        }
    };

    @Override
    protected void onWebProgressChanged(WebView view, int newProgress) {
        progressBar.setProgress(newProgress);
        if (progressBar.getProgress() == 100) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

}
