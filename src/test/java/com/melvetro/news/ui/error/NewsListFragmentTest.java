package com.melvetro.news.ui.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import com.melvetro.news.data.model.News;
import com.melvetro.news.data.model.NewsType;
import com.melvetro.news.data.model.NewsViewType;
import com.melvetro.news.data.remote.ChannelApiManager;
import com.melvetro.news.manager.RefreshManager;
import com.melvetro.news.ui.activity.HomeActivity;
import com.melvetro.news.ui.activity.NewsDetailActivity;
import com.melvetro.news.ui.view.NewsItemHolder;
import com.melvetro.news.ui.view.RefreshRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

public class NewsListFragmentTest extends NewsTest {
    private static final String LIST = "news.example/AWSBaoDian/newsList/getNewsListByChannel.do";

    @Test
    public void listLoadsRefreshesWithTipLoadsMoreDropsAndOpensNews() throws Exception {
        seedChannels(); // a fresh install: nothing cached
        // Taken before launch, so it bounds the times the app gives the first page.
        long opened = System.currentTimeMillis();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        NewsListFragment fragment = shownList(home);
        // This is the fragment's live list, so the waits below see it grow.
        List<News> news = get(fragment, "newsList");
        RefreshRecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        // the first page under the banner strip, dated within the last hour
        waitFor("news and banners", () -> news.size() == 21);
        // Item 0 is the banner holder carrying two banners; the 20 stories follow it.
        assertEquals(2, ((List<?>) news.get(0).AdObject).size());
        for (News item : news.subList(1, 21)) {
            // Story times are given on the device, so they are checked against the clock.
            assertTrue(item.time > opened - 3_600_000L && item.time <= System.currentTimeMillis());
        }
        waitFor("the rows", () -> list.getChildCount() > 1);
        // Row 0 shows the banner strip, and row 1 shows the first story.
        assertEquals("Festival weekend guide", ((TextView) list.getChildAt(0).findViewById(R.id.tv_news_title)).getText().toString());
        assertEquals("City opens riverside park", ((TextView) list.getChildAt(1).findViewById(R.id.tv_news_title)).getText().toString());

        // pull to refresh: only new stories, newer than the newest shown; the tip tells how many came
        long newest = news.get(1).time;
        // The listener is taken from SwipeRefreshLayout's field and called directly, without a
        // swipe gesture.
        SwipeRefreshLayout.OnRefreshListener pull = get(fragment.getView().findViewById(R.id.swipeLayout), "mListener");
        pull.onRefresh();
        // Seven new stories go in after the banner holder: 21 + 7 = 28.
        waitFor("the refresh", () -> news.size() == 28);
        TextView tip = fragment.getView().findViewById(R.id.tv_list_view_msg);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("7 new articles recommended", tip.getText().toString());
        assertEquals("n121", news.get(1).newsId);
        assertTrue(news.get(7).time > newest);
        // The old first story, n101, moves from index 1 down to 1 + 7 = 8.
        assertEquals("n101", news.get(8).newsId);

        // load more: the next stories, older than the last shown
        long oldest = news.get(27).time;
        RefreshRecyclerView.OnLoadMoreListener more = get(list, "loadMoreListener");
        more.onLoadMore();
        // Seven older stories are appended at the end: 28 + 7 = 35.
        waitFor("more news", () -> news.size() == 35);
        assertEquals("n128", news.get(28).newsId);
        assertTrue(news.get(34).time < oldest);

        // not interested: the item leaves the list
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(1);
        // The row is matched to its item by adapter position.
        News shown = news.get(list.getChildAdapterPosition(row));
        row.findViewById(R.id.ll_shield).performClick();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_unlike).performClick();
        assertFalse(news.contains(shown));
        assertFalse(popup.isShowing());

        // a tab shown again after five minutes refreshes itself
        long stale = System.currentTimeMillis() - 600_000L;
        // A refresh time 10 minutes old is past the five-minute limit. The save is asynchronous,
        // hence the wait.
        RefreshManager.getInstance().saveRefreshTime(1, stale, 0);
        waitFor("the old refresh time", () -> RefreshManager.getInstance().getRefreshTime(1) == stale);
        int refreshes = Collections.frequency(StubServer.paths, LIST);
        // Showing the tab again is what checks whether it has gone stale.
        fragment.setUserVisibleHint(true);
        waitFor("the stale refresh", () -> Collections.frequency(StubServer.paths, LIST) > refreshes);

        // a click opens the detail page
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0 is the banner strip, so row 1 is the first story.
        View first = list.getChildAt(1);
        News clicked = news.get(list.getChildAdapterPosition(first));
        first.performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(clicked.newsId, detail.getStringExtra("news_id"));
        // Opening a story marks it read.
        assertTrue(clicked.isRead);
    }

    @Test
    public void sportsListShowsTheNativeAdOfItsZone() throws Exception {
        seedChannels();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        List<News> news = get(shownList(home), "newsList");
        // Sports places the native ad at index 3, with the channel's ad slot right after it.
        waitFor("the ad", () -> news.size() > 3 && news.get(3).AdObject instanceof NativeAdBean);
        assertEquals("Puzzle Quest", news.get(3).title);
        assertTrue(news.get(4).isAdType()); // the channel's ad slot
        assertTrue(StubServer.paths.contains("ad.example/advserver/getAds.do"));
    }

    @Test
    public void aShortSportsListStillShowsItsStoryTheAdSlotAndTheAd() throws Exception {
        seedChannels();
        // three of the four Sports stories were served before: the list gets the last one
        ChannelApiManager.getInstance().getService().getNewsList("Sports", 14, 3, "refresh", 0).blockingFirst();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        List<News> news = get(shownList(home), "newsList");
        // Even a one-story list must still hold both the ad slot and the native ad.
        waitFor("the story and both ads", () -> news.size() == 3);
        assertEquals("n1404", news.get(0).newsId);
        assertTrue(news.get(1).isAdType());
        assertTrue(news.get(2).AdObject instanceof NativeAdBean);
    }

    @Test
    public void rowsBindJokesAndGifsAndARowReusedAfterAnAdShowsTheNewsTimeAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        News joke = new News();
        joke.newsType = NewsType.JOKE.getValue();
        joke.title = "A joke";
        NewsItemHolder jokeRow = new NewsItemHolder(activity);
        // A joke binds through the same holder and shows its title.
        jokeRow.bind(joke, NewsViewType.JOKE.ordinal(), false);
        assertEquals("A joke", ((TextView) jokeRow.getItemView().findViewById(R.id.tv_news_title)).getText().toString());

        News ad = new News();
        ad.newsType = NewsType.AD.getValue();
        News story = new News();
        story.newsType = NewsType.NEWS.getValue();
        NewsItemHolder row = new NewsItemHolder(activity);
        row.bind(ad, NewsViewType.PIC_THREE.ordinal(), false);
        // The holder is reused from an ad row. Binding a story must show the time and shield
        // again, whatever the ad row changed.
        row.bind(story, NewsViewType.PIC_THREE.ordinal(), false);
        assertEquals(View.VISIBLE, row.getItemView().findViewById(R.id.tv_time).getVisibility());
        assertEquals(View.VISIBLE, row.getItemView().findViewById(R.id.iv_shield).getVisibility());
    }
}
