/*
 * Supplies the channel ViewPager with one news-list fragment per channel, pairing the two lists
 * from setData by index. Because getItemPosition answers POSITION_NONE, a data refresh makes the
 * pager drop and rebuild its pages. getItem then either reuses the stored fragment or creates a
 * new one for the channel at that index.
 */
package com.melvetro.news.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import com.melvetro.news.data.model.Channel;
import com.melvetro.news.ui.error.NewsListFragment;

import java.util.List;

/**
 * 频道页面的适配器 里面嵌套了多个fragment <br/>
 */
public class ChannelPagerAdapter extends FragmentPagerAdapter {

    private List<NewsListFragment> fragments;
    private List<Channel> channels;

    public ChannelPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Must be called before the pager asks for pages; the fragments list is indexed in parallel
     * with channels.
     */
    public void setData(List<Channel> channels, List<NewsListFragment> fragments) {
        this.channels = channels;
        this.fragments = fragments;
    }

    @Override
    public int getItemPosition(Object object) {
        //数据刷新时重建所有页面
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        // A stored fragment is reused when it exists and either has no channel or has a channel
        // whose name matches the one at this position, and its channel is then refreshed;
        // otherwise a new fragment is built for that channel.
        NewsListFragment fragment = fragments.get(position);
        boolean fragmentMissing = fragment == null && position < channels.size();
        boolean otherChannelName = fragment != null && fragment.getChannel() != null && !fragment.getChannel().name.equals(channels.get(position).name);
        if (otherChannelName | fragmentMissing) {
            fragment = NewsListFragment.newInstance(channels.get(position));
        } else {
            fragment.setChannel(channels.get(position));
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returns an empty title when the channel list is empty.
        return channels.size() > 0 ? channels.get(position).name : "";
    }

    @Override
    public int getCount() {
        return channels == null ? 0 : channels.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
