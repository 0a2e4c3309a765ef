package com.melvetro.news.data.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melvetro.news.NewsTest;
import com.melvetro.news.data.model.News;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewsDaoTest extends NewsTest {

    private static News news(int channel, String id, long time) {
        News n = new News();
        n.categoryId = channel;
        n.newsId = id;
        n.time = time;
        return n;
    }

    @Test
    public void pagesByTimeWithinAChannelAndTrimsOnlyThatChannel() {
        NewsDao dao = new NewsDao(app());
        List<News> all = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            all.add(news(1, "a" + i, i * 10_000L));
        }
        all.add(news(2, "b1", 15_000L));
        all.add(news(2, "b2", 25_000L));
        dao.saveNews(all);

        // The bound is exclusive, so a4 at exactly 40 000 is skipped. Of a1..a5 (10 000..50 000),
        // the ones below it are a3, a2 and a1, and the limit of 2 keeps a3 and a2.
        List<News> page = dao.getNewsPage(1, 40_000L, 2); // the next two older than 40 s, newest first
        assertEquals("a3", page.get(0).newsId);
        assertEquals("a2", page.get(1).newsId);
        assertEquals(2, page.size());
        assertEquals(1, page.get(0).categoryId);

        // Keeping only the newest two of channel 1 leaves a5 and a4. The two channel 2 items must
        // survive untouched.
        dao.trimOldNews(1, 2);
        assertEquals(2, dao.getNewsCount(1));
        assertEquals("a5", dao.getNewsPage(1, Long.MAX_VALUE, 10).get(0).newsId);
        assertEquals(2, dao.getNewsCount(2));
    }

    @Test
    public void aBatchThatFailsIsReportedSavesNothingAndTheNextOneIsSaved() {
        NewsDao dao = new NewsDao(app());
        // The null makes the whole batch fail. c1, which comes before it, must not be stored
        // either, so a batch is all or nothing.
        assertFalse(dao.saveNews(Arrays.asList(news(3, "c1", 10_000L), null)));
        assertEquals(0, dao.getNewsCount(3));
        // A failed batch must not stop the next save from going through.
        assertTrue(dao.saveNews(Arrays.asList(news(3, "c2", 20_000L))));
        assertEquals("c2", dao.getNewsPage(3, Long.MAX_VALUE, 10).get(0).newsId);
    }
}
