package com.melvetro.news.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melvetro.news.NewsTest;

import org.junit.Test;

public class ChannelDataSourceTest extends NewsTest {

    @Test
    public void sortReportsWhetherTheOrderChanged() {
        seedChannels();
        ChannelDataSource source = new ChannelDataSource();
        // Straight after seeding, the order matches what was saved.
        assertFalse(source.sortChannels().orderChanged);
        assertEquals("Headlines,Tech,Sports", names(source.sortChannels().channels));
        source.swapItems(0, 2);
        // A swap is reported as a change, and repeated calls keep returning the swapped order.
        assertTrue(source.sortChannels().orderChanged);
        assertEquals("Sports,Tech,Headlines", names(source.sortChannels().channels));
    }
}
