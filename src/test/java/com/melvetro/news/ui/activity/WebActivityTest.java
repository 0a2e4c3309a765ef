package com.melvetro.news.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvetro.news.NewsTest;
import com.melvetro.news.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class WebActivityTest extends NewsTest {

    @Test
    public void loadsThePageShowsItsProgressAndCopiesTheUrl() {
        String url = "http://portal.example/h5/news.html?id=n101";
        WebActivity activity = Robolectric.buildActivity(WebActivity.class,
                new Intent(app(), WebActivity.class).putExtra("url", url)).setup().get();
        WebView web = activity.findViewById(R.id.webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        ProgressBar bar = activity.findViewById(R.id.pb);
        // Progress below 100 shows the bar with that value.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(40, bar.getProgress());
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Reaching 100 hides the bar completely.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());

        // The toolbar action copies the page URL.
        activity.findViewById(R.id.iv_toolbar_action).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The toast uses a custom layout, so its text is read from tv_toast.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast);
        assertEquals("The url was copied successfully", toast.getText().toString());

        // a certificate error stops the page, whatever the SSL flag says
        assertCertificateErrorCancels(web);
    }
}
