package com.melvetro.news.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.melvetro.news.NewsTest;
import com.melvetro.news.R;
import com.melvetro.news.data.event.RefreshOvertimeEvent;
import com.melvetro.news.data.model.Channel;
import com.melvetro.news.data.model.ChannelSortEvent;
import com.melvetro.news.ui.error.NewsListFragment;
import com.melvetro.news.utils.BusHolder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

public class HomeActivityTest extends NewsTest {

    static NewsListFragment shownList(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewsListFragment && f.getUserVisibleHint()) {
                return (NewsListFragment) f;
            }
        }
        throw new AssertionError("no list shown");
    }

    @Test
    public void showsATabPerChannelResortsRefreshesChecksForUpdatesAndLeadsOn() throws Exception {
        List<Channel> channels = seedChannels();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        PagerAdapter tabs = ((ViewPager) home.findViewById(R.id.view_pager)).getAdapter();
        assertEquals(Arrays.asList("Headlines", "Tech", "Sports"),
                Arrays.asList(tabs.getPageTitle(0), tabs.getPageTitle(1), tabs.getPageTitle(2)));
        assertEquals("Headlines", shownList(home).getChannel().name);
        // the update check on start finds 2.0.0
        waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        TextView title = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.title);
        assertEquals("New version 2.0.0 available", title.getText().toString());

        ChannelSortEvent event = new ChannelSortEvent();
        event.sortedChannels = Arrays.asList(channels.get(2), channels.get(0), channels.get(1));
        BusHolder.getInstance().getBus().post(event);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sports", tabs.getPageTitle(0));
        assertEquals("Sports", shownList(home).getChannel().name);

        String list = "news.example/AWSBaoDian/newsList/getNewsListByChannel.do";
        waitFor("the first list", () -> StubServer.paths.contains(list));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        int requests = Collections.frequency(StubServer.paths, list);
        BusHolder.getInstance().getBus().post(new RefreshOvertimeEvent());
        waitFor("the refresh", () -> Collections.frequency(StubServer.paths, list) > requests);

        home.findViewById(R.id.tv_search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.tv_mine).performClick();
        assertEquals(MineActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isHomeActivity());
    }
}
