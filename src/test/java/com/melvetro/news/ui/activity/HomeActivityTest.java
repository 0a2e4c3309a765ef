package com.melvetro.news.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melvetro.news.NewsTest;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.melvetro.news.R;
import com.melvetro.news.data.cache.ConfigCache;
import com.melvetro.news.data.model.ChannelWrapper;
import com.melvetro.news.ui.adapter.ChannelPagerAdapter;
import com.melvetro.news.ui.adapter.DragChannelAdapter;
import com.melvetro.news.update.ChannelManager;
import com.melvetro.news.data.event.RefreshOvertimeEvent;
import com.melvetro.news.data.model.Channel;
import com.melvetro.news.data.model.ChannelSortEvent;
import com.melvetro.news.ui.error.NewsListFragment;
import com.melvetro.news.utils.BusHolder;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

public class HomeActivityTest extends NewsTest {

    @Test
    public void showsATabPerChannelResortsRefreshesAndLeadsOn() throws Exception {
        List<Channel> channels = seedChannels();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        PagerAdapter tabs = ((ViewPager) home.findViewById(R.id.view_pager)).getAdapter();
        // Tabs follow the seeded channel order.
        assertEquals(Arrays.asList("Headlines", "Tech", "Sports"),
                Arrays.asList(tabs.getPageTitle(0), tabs.getPageTitle(1), tabs.getPageTitle(2)));
        assertEquals("Headlines", shownList(home).getChannel().name);

        ChannelSortEvent event = new ChannelSortEvent();
        event.sortedChannels = Arrays.asList(channels.get(2), channels.get(0), channels.get(1));
        BusHolder.getInstance().getBus().post(event);
        // Bus delivery is queued on the main looper, so it is idled before the tabs are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sports", tabs.getPageTitle(0));
        // The shown page stays at position 0, which now holds Sports, so that page's fragment must
        // have switched channel.
        assertEquals("Sports", shownList(home).getChannel().name);

        String list = "news.example/AWSBaoDian/newsList/getNewsListByChannel.do";
        NewsListFragment sports = shownList(home);
        // The count is taken only after the first load has finished. That way any further request
        // can only come from the overtime event.
        waitFor("the first list", () -> StubServer.paths.contains(list) && !(Boolean) get(sports, "loading"));
        int requests = Collections.frequency(StubServer.paths, list);
        // An overtime event must make the shown list ask the server again.
        BusHolder.getInstance().getBus().post(new RefreshOvertimeEvent());
        waitFor("the refresh", () -> Collections.frequency(StubServer.paths, list) > requests);

        home.findViewById(R.id.tv_search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.tv_mine).performClick();
        assertEquals(MineActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPageKeepsTheListOfItsChannelAndGetsANewOneForAnother() {
        List<Channel> channels = seedChannels();
        NewsListFragment headlines = NewsListFragment.newInstance(channels.get(0));
        headlines.setChannel(channels.get(0)); // already showing Headlines
        NewsListFragment tech = NewsListFragment.newInstance(channels.get(1)); // not shown yet
        ChannelPagerAdapter pages = new ChannelPagerAdapter(null);
        // Each fragment given for a channel is used as is. Tech's fragment gets its channel from
        // newInstance alone.
        pages.setData(channels.subList(0, 2), Arrays.asList(headlines, tech));
        assertSame(headlines, pages.getItem(0));
        assertSame(tech, pages.getItem(1));
        assertEquals("Tech", tech.getChannel().name);

        // Headlines' fragment is offered for Sports. A fragment already showing another channel is
        // not reused, and it keeps its own channel.
        pages.setData(channels.subList(2, 3), Arrays.asList(headlines));
        assertNotSame(headlines, pages.getItem(0));
        assertEquals("Headlines", headlines.getChannel().name);
    }

    @Test
    public void channelOrderEditedIsSavedAndApplied() throws Exception {
        seedChannels();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The editor opens on the main looper, so it is idled before the grid is read.
        home.findViewById(R.id.tv_channel_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = home.findViewById(R.id.rv_channels);
        // Before the move, the grid lists Headlines, Tech, Sports, with Tech at index 1.
        assertEquals("Tech", ((TextView) grid.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());
        // dropping Sports on Tech's place
        WrapperAdapterUtils.findWrappedAdapter(grid.getAdapter(), DragChannelAdapter.class).onMoveItem(2, 1);
        // Done must close the editor and rebuild the tabs in the edited order.
        home.findViewById(R.id.tv_channel_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, home.findViewById(R.id.ll_channel_editor).getVisibility());
        PagerAdapter tabs = ((ViewPager) home.findViewById(R.id.view_pager)).getAdapter();
        assertEquals(Arrays.asList("Headlines", "Sports", "Tech"),
                Arrays.asList(tabs.getPageTitle(0), tabs.getPageTitle(1), tabs.getPageTitle(2)));
        // The new order is stored in the config cache, where index 1 must now hold Sports' id, 14.
        List<Channel> saved = ConfigCache.defaultConfig(ChannelWrapper.class).sort_Channels;
        assertEquals(14, saved.get(1).id);
        // ChannelManager reads the order back from the same store.
        assertEquals("Sports", ChannelManager.loadChannels().get(1).name);
    }
}
