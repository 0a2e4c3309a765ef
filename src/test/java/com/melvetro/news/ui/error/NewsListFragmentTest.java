package com.melvetro.news.ui.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.library.sdk.basead.NativeAdBean;
import com.melvetro.news.NewsTest;
import com.melvetro.news.R;
import com.melvetro.news.data.db.NewsDao;
import com.melvetro.news.data.model.News;
import com.melvetro.news.manager.RefreshManager;
import com.melvetro.news.ui.activity.HomeActivity;
import com.melvetro.news.ui.activity.NewsDetailActivity;
import com.melvetro.news.ui.view.RefreshRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

public class NewsListFragmentTest extends NewsTest {
    private static final String LIST = "news.example/AWSBaoDian/newsList/getNewsListByChannel.do";

    private static int count(List<News> news, String prefix) {
        int n = 0;
        for (News item : news) {
            n += item.newsId != null && item.newsId.startsWith(prefix) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void listLoadsRefreshesWithTipLoadsMoreDropsAndOpensNews() throws Exception {
        seedChannels();
        List<News> cached = new ArrayList<>(); // what an earlier run kept in SQLite
        for (int i = 1; i <= 3; i++) {
            News item = new News();
            item.newsId = "c" + i;
            item.title = "Cached " + i;
            item.categoryId = 1;
            item.time = System.currentTimeMillis() - i * 60_000L;
            cached.add(item);
        }
        new NewsDao(app()).saveNews(cached);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        NewsListFragment fragment = shownList(home);
        List<News> news = get(fragment, "newsList");
        RefreshRecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        // restored from the cache, with the banner strip on top
        waitFor("news and banners", () -> news.size() == 4);
        assertEquals(0, count(news, "n1"));
        assertEquals(2, ((List<?>) news.get(0).AdObject).size());
        waitFor("the rows", () -> list.getChildCount() > 1);
        assertEquals("Festival weekend guide", ((TextView) list.getChildAt(0).findViewById(R.id.tv_news_title)).getText().toString());
        assertEquals("Cached 1", ((TextView) list.getChildAt(1).findViewById(R.id.tv_news_title)).getText().toString());

        // pull to refresh: the tip tells how many came
        SwipeRefreshLayout.OnRefreshListener pull = get(fragment.getView().findViewById(R.id.swipeLayout), "mListener");
        pull.onRefresh();
        waitFor("the refresh", () -> count(news, "n1") > 0);
        TextView tip = fragment.getView().findViewById(R.id.tv_list_view_msg);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(count(news, "n1") + " new articles recommended", tip.getText().toString());
        assertEquals("n101", news.get(1).newsId);

        // load more: the next older page
        int before = news.size();
        RefreshRecyclerView.OnLoadMoreListener more = get(list, "loadMoreListener");
        more.onLoadMore();
        waitFor("more news", () -> news.size() > before);

        // not interested: the item leaves the list
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(1);
        News shown = news.get(list.getChildAdapterPosition(row));
        row.findViewById(R.id.ll_shield).performClick();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_unlike).performClick();
        assertFalse(news.contains(shown));
        assertFalse(popup.isShowing());

        // a tab shown again after five minutes refreshes itself
        long stale = System.currentTimeMillis() - 600_000L;
        RefreshManager.getInstance().saveRefreshTime(1, stale, 0);
        waitFor("the old refresh time", () -> RefreshManager.getInstance().getRefreshTime(1) == stale);
        int refreshes = Collections.frequency(StubServer.paths, LIST);
        fragment.setUserVisibleHint(true);
        waitFor("the stale refresh", () -> Collections.frequency(StubServer.paths, LIST) > refreshes);

        // a click opens the detail page
        shadowOf(Looper.getMainLooper()).idle();
        View first = list.getChildAt(1);
        News clicked = news.get(list.getChildAdapterPosition(first));
        first.performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(clicked.newsId, detail.getStringExtra("news_id"));
        assertTrue(clicked.isRead);
    }

    @Test
    public void sportsListShowsTheNativeAdOfItsZone() throws Exception {
        seedChannels();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        List<News> news = get(shownList(home), "newsList");
        waitFor("the ad", () -> news.size() > 3 && news.get(3).AdObject instanceof NativeAdBean);
        assertEquals("Puzzle Quest", news.get(3).title);
        assertTrue(news.get(4).isAdType()); // the channel's ad slot
        assertTrue(StubServer.paths.contains("ad.example/advserver/getAds.do"));
    }
}
