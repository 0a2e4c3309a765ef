package com.melvetro.news.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melvetro.news.NewsTest;
import com.melvetro.news.data.model.Channel;
import com.melvetro.news.data.model.News;
import com.melvetro.news.data.model.NewsRequestMode;
import com.melvetro.news.data.model.NewsRequestMode.Direction;

import org.junit.Test;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ChannelManagerTest extends NewsTest {

    @SuppressWarnings("unchecked")
    private static List<News> assign(Direction direction, long lastTime, int n) throws Exception {
        NewsRequestMode mode = new NewsRequestMode();
        mode.direction = direction;
        mode.lastTime = lastTime;
        mode.channel = new Channel(7, "Seven", "news", 1);
        List<News> news = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            news.add(new News());
        }
        Method m = ChannelManager.class.getDeclaredMethod("assignTimes", NewsRequestMode.class, List.class);
        m.setAccessible(true);
        return (List<News>) m.invoke(new ChannelManager(app()), mode, news);
    }

    @Test
    public void assignTimesSpreadsABatchBackFromNowOrFromTheLastItem() throws Exception {
        long before = System.currentTimeMillis();
        List<News> restored = assign(Direction.RESTORE, 0, 4); // over the last hour
        // The first item of a restore is stamped with the current time.
        assertTrue(restored.get(0).time >= before && restored.get(0).time <= System.currentTimeMillis());
        // Restore spaces items 15 minutes (900 000 ms) apart, so four items span 45 minutes.
        assertEquals(restored.get(0).time - 3 * 900_000L, restored.get(3).time);
        assertEquals(7, restored.get(3).categoryId);

        long last = before - 40 * 60_000L; // a refresh fills the gap down to the newest shown item
        List<News> refreshed = assign(Direction.REFRESH, last, 4);
        // Refresh splits the gap between now and the last time into n equal steps. For 40 minutes
        // and 4 items, each step is about 10 minutes.
        long step = (refreshed.get(0).time - last) / 4;
        assertEquals(refreshed.get(0).time - 3 * step, refreshed.get(3).time);
        // Even the oldest refreshed item stays above the last time.
        assertTrue(refreshed.get(3).time > last);

        List<News> more = assign(Direction.MORE, last, 3); // older ones: half an hour below the last item
        // Loading more starts at the last time itself and steps 10 minutes (600 000 ms) down, so 3
        // items span 20 minutes.
        assertEquals(last, more.get(0).time);
        assertEquals(last - 2 * 600_000L, more.get(2).time);

        // An empty batch gives null, not an empty list.
        assertNull(assign(Direction.MORE, last, 0));
    }

    @Test
    public void aChannelWithoutBannersGetsAnEmptyBannerList() {
        NewsRequestMode mode = new NewsRequestMode();
        mode.direction = Direction.REFRESH;
        mode.channel = new Channel(14, "Sports", "news", 1);
        // A channel without banners yields an empty list instead of an error.
        assertTrue(new ChannelManager(app()).fetchBannerData(mode).blockingFirst().isEmpty());
    }
}
