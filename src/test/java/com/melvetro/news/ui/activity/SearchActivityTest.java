package com.melvetro.news.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.melvetro.news.NewsTest;
import com.melvetro.news.R;
import com.melvetro.news.utils.PrefsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

public class SearchActivityTest extends NewsTest {
    /**
     * Results page address; the keyword is appended after name=.
     */
    private static final String SEARCH = "http://www.portal.example/h5/search/search.html?name=";

    @Test
    public void searchesKeepsRemovesAndClearsHistoryAndOpensFromTheNotification() {
        // An empty key starts no search on launch.
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class,
                new Intent(app(), SearchActivity.class).putExtra("key", "")).setup();
        SearchActivity search = controller.get();
        EditText key = search.findViewById(R.id.et_search_key);
        WebView web = search.findViewById(R.id.webview);
        // Searching "rail" twice keeps a single entry and moves it to the newest end.
        for (String word : new String[]{"rail", "park", "rail"}) {
            key.setText(word);
            key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
        assertEquals(SEARCH + "rail", shadowOf(web).getLastLoadedUrl());
        assertEquals(Arrays.asList("park", "rail"), PrefsUtils.getSearchHistory(app(), search.getHistoryKey()));

        // a certificate error stops the results page, whatever the SSL flag says
        assertCertificateErrorCancels(web);

        ListView history = search.findViewById(R.id.listview);
        // Position 1 of the history list holds "rail", and tapping it runs that search again.
        history.performItemClick(null, 1, 1);
        assertEquals(SEARCH + "rail", shadowOf(web).getLastLoadedUrl());
        // Deleting row 0 removes "park".
        history.getAdapter().getView(0, null, history).findViewById(R.id.iv_delete).performClick();
        assertEquals(Arrays.asList("rail"), PrefsUtils.getSearchHistory(app(), search.getHistoryKey()));
        search.findViewById(R.id.tv_clear_history).performClick();
        // Clearing removes the stored key entirely, so the history reads back as null, not as an
        // empty list.
        assertNull(PrefsUtils.getSearchHistory(app(), search.getHistoryKey()));

        // the resident notification's search button brings the page back with the H5 search app
        controller.newIntent(new Intent(app(), SearchActivity.class).putExtra("notification_click", true).putExtra("key", "city"));
        assertEquals("city", search.getKeyword());
        assertEquals(View.GONE, search.findViewById(R.id.ll_search_bar).getVisibility());
        // The H5 app page is loaded with name=news, not with the keyword from the intent.
        assertEquals("http://www.portal.example/h5/search-app/search-app.html?name=news", shadowOf(web).getLastLoadedUrl());
    }
}
