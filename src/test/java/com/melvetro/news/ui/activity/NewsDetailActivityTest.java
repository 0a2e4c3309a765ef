package com.melvetro.news.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.melvetro.news.NewsTest;
import com.melvetro.news.R;
import com.melvetro.news.ui.view.StatePageController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import stubserver.StubServer;

public class NewsDetailActivityTest extends NewsTest {

    @Test
    public void rendersTheArticleWithItsImagesAndRetriesAfterAnError() throws Exception {
        // With every request failing with 500, the first load must end on the error page.
        StubServer.failStatus = 500;
        Intent intent = new Intent(app(), NewsDetailActivity.class).putExtra("news_id", "n101").putExtra("api", "zaikan");
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        View error = ((StatePageController) get(detail, "stateController")).getErrorView();
        // The error view counts as shown once it is attached to a parent.
        waitFor("the error page", () -> error.getParent() != null);
        // The failure is cleared before the tap, so the retry can succeed.
        StubServer.failStatus = 0;
        error.performClick();
        ShadowWebView web = shadowOf((WebView) detail.findViewById(R.id.webview));
        waitFor("the article", () -> web.getLastLoadDataWithBaseURL() != null);
        // The asset root as base URL lets the article's HTML refer to bundled files.
        assertEquals("file:///android_asset/", web.getLastLoadDataWithBaseURL().baseUrl);
        String html = web.getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("City opens riverside park") && html.contains("Daily Wire"));
        // the image is downloaded, then put in place by script
        waitFor("the image", () -> String.valueOf(web.getLastEvaluatedJavascript()).contains("IMG_ID_0"));
        // After the download, the image's src points at a local file.
        assertTrue(web.getLastEvaluatedJavascript(), web.getLastEvaluatedJavascript().contains("src=\"file:/"));

        // an image the server no longer has is left to load from its address
        intent.putExtra("news_id", "n1404");
        ShadowWebView gone = shadowOf((WebView) Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get()
                .findViewById(R.id.webview));
        // When the download fails, the script still runs but sets src to the image's remote
        // address.
        waitFor("the image address", () -> String.valueOf(gone.getLastEvaluatedJavascript())
                .contains("IMG_ID_0').src=\"http://img.storage.example/gone.png"));
    }

    @Test
    public void aBannerTapOpensItsStory() throws Exception {
        seedChannels();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = shownList(home).getView().findViewById(R.id.recycler_view);
        // The banner strip is the list's first row and appears only after the list loads.
        waitFor("the banner strip", () -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.ll_banners) != null);
        ((ViewGroup) list.getChildAt(0).findViewById(R.id.ll_banners)).getChildAt(0).performClick();
        // Robolectric does not launch the started intent, so it is built here by hand.
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ShadowWebView web = shadowOf((WebView) detail.findViewById(R.id.webview));
        waitFor("the story", () -> web.getLastLoadDataWithBaseURL() != null);
        String html = web.getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Festival weekend guide") && html.contains("Music, food and fireworks by the river all weekend."));
    }
}
