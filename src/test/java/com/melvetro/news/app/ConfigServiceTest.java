package com.melvetro.news.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvetro.news.NewsTest;
import com.melvetro.news.data.cache.ConfigCache;
import com.melvetro.news.data.model.Channel;
import com.melvetro.news.data.model.ChannelSortEvent;
import com.melvetro.news.data.model.ChannelWrapper;
import com.melvetro.news.update.ChannelManager;
import com.melvetro.news.utils.BusHolder;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

public class ConfigServiceTest extends NewsTest {

    private final List<ChannelSortEvent> events = new ArrayList<>();

    /**
     * Called by the Otto bus once the test registers itself on it.
     */
    @Subscribe
    public void onChannelSort(ChannelSortEvent event) {
        events.add(event);
    }

    @Test
    public void fetchesChannelsMergesTheSavedOrderAndKeepsThemAnHour() throws Exception {
        ChannelWrapper saved = new ChannelWrapper(); // the user's order from an earlier run, expired
        saved.sort_Channels = Arrays.asList(new Channel(14, "Sports", "news", 1), new Channel(1, "Headlines", "news", 1));
        // A due time of 1 ms is long past, so the service fetches again. The saved order is still
        // used for sorting.
        saved.dueTime = 1;
        ConfigCache.save(saved);
        BusHolder.getInstance().getBus().register(this);
        Robolectric.buildService(ConfigService.class).create().startCommand(0, 1);
        waitFor("the sorted channels", () -> !events.isEmpty());
        // Sports comes before Headlines from the saved order. Tech is missing from the saved order
        // and lands at index 1.
        assertEquals("Sports,Tech,Headlines", names(events.get(0).sortedChannels));
        assertEquals("Sports,Tech,Headlines", names(ChannelManager.loadChannels()));
        long due = ConfigCache.defaultConfig(ChannelWrapper.class).dueTime - System.currentTimeMillis();
        // Due an hour after the save, with 10 s of slack for the time the test takes.
        assertTrue(due > 3590_000L && due <= 3600_000L);
        // within the hour a second start asks nothing
        Robolectric.buildService(ConfigService.class).create().startCommand(0, 2);
        // Gives a second request, if one were made, time to reach the stub before the count.
        Thread.sleep(300);
        assertEquals(1, Collections.frequency(StubServer.paths, "news.example/AWSBaoDian/channel/getChannel.do"));
    }

    @SuppressWarnings("unchecked")
    private static List<Channel> sort(List<Channel> saved, List<Channel> server) throws Exception {
        ChannelWrapper wrapper = new ChannelWrapper();
        // A null saved order stays null. Otherwise it is copied into a resizable list.
        wrapper.sort_Channels = saved == null ? null : new ArrayList<>(saved);
        // sortChannels is private and static, so it is reached by reflection and invoked with a
        // null receiver. A rename breaks this only at run time.
        Method m = ConfigService.class.getDeclaredMethod("sortChannels", ChannelWrapper.class, List.class);
        m.setAccessible(true);
        return (List<Channel>) m.invoke(null, wrapper, server);
    }

    @Test
    public void sortMergeKeepsTheUsersOrderAddsNewChannelsAndDropsGoneOnes() throws Exception {
        Channel a = new Channel(1, "A", "news", 1), b = new Channel(2, "B", "news", 1), c = new Channel(3, "C", "news", 1);
        Channel gone = new Channel(9, "Gone", "news", 1);
        // With no saved order, the server's order is taken as it is.
        assertEquals("A,B,C", names(sort(null, Arrays.asList(a, b, c))));
        // a new server channel takes its server index in the saved order
        assertEquals("C,B,A", names(sort(Arrays.asList(c, a, gone), Arrays.asList(a, b, c))));
        // An empty server list keeps the saved order whole. No channel is dropped as gone.
        assertEquals("C,A", names(sort(Arrays.asList(c, a), new ArrayList<>())));
        // a channel renamed on the server counts as a new one
        assertEquals("A2,C", names(sort(Arrays.asList(c, a), Arrays.asList(new Channel(1, "A2", "news", 1), c))));
    }
}
