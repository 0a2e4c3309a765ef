package com.melvetro.news.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melvetro.news.NewsTest;

import org.junit.Test;

public class ChannelDataSourceTest extends NewsTest {

    private static String names(ChannelDataSource.SortResult result) {
        StringBuilder sb = new StringBuilder();
        result.channels.forEach(c -> sb.append(sb.length() == 0 ? "" : ",").append(c.name));
        return sb.toString();
    }

    @Test
    public void sortReportsWhetherTheOrderChanged() {
        seedChannels();
        ChannelDataSource source = new ChannelDataSource();
        assertFalse(source.sortChannels().orderChanged);
        assertEquals("Headlines,Tech,Sports", names(source.sortChannels()));
        source.moveItem(2, 1);
        assertTrue(source.sortChannels().orderChanged);
        assertEquals("Headlines,Sports,Tech", names(source.sortChannels()));
        source.swapItems(1, 2);
        assertFalse(source.sortChannels().orderChanged);
        source.swapItems(0, 2);
        assertEquals("Sports,Tech,Headlines", names(source.sortChannels()));
    }
}
