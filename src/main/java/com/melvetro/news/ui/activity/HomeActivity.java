package com.melvetro.news.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.melvetro.news.R;
import com.melvetro.news.app.ConfigService;
import com.melvetro.news.data.cache.ConfigCache;
import com.melvetro.news.data.event.RefreshOvertimeEvent;
import com.melvetro.news.data.model.Channel;
import com.melvetro.news.data.model.ChannelSortEvent;
import com.melvetro.news.data.model.ChannelWrapper;
import com.melvetro.news.manager.RefreshManager;
import com.melvetro.news.manager.UpdateChecker;
import com.melvetro.news.ui.adapter.ChannelDataSource;
import com.melvetro.news.ui.adapter.ChannelPagerAdapter;
import com.melvetro.news.ui.adapter.DragChannelAdapter;
import com.melvetro.news.ui.error.NewsListFragment;
import com.melvetro.news.update.ChannelManager;
import com.melvetro.news.utils.BusHolder;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：每个频道一个新闻列表
 */
public class HomeActivity extends BaseActivity {

    private ViewPager viewPager;
    private ChannelPagerAdapter pagerAdapter;
    private View channelEditor;
    private RecyclerView channelListView;
    private ChannelDataSource channelSource;
    private RecyclerViewDragDropManager dragDropManager;

    public static void start(Context context) {
        context.startActivity(new Intent(context, HomeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        channelEditor = findViewById(R.id.ll_channel_editor);
        channelListView = (RecyclerView) findViewById(R.id.rv_channels);
        findViewById(R.id.tv_search).setOnClickListener(clickListener);
        findViewById(R.id.tv_channel_edit).setOnClickListener(clickListener);
        findViewById(R.id.tv_channel_done).setOnClickListener(clickListener);
        findViewById(R.id.tv_mine).setOnClickListener(clickListener);
        pagerAdapter = new ChannelPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // Registered before ConfigService is started, so the ChannelSortEvent that follows the
        // refetch reaches onChannelSort. It is unregistered in onDestroy.
        BusHolder.getInstance().getBus().register(this);
        List<Channel> channels = ChannelManager.loadChannels();
        if (channels.isEmpty()) {
            //频道缓存过期，重新获取后由ChannelSortEvent显示
            startService(new Intent(this, ConfigService.class));
        }
        // An empty list still goes through here, which leaves the pager empty until the event
        // arrives.
        showChannels(channels);
        RefreshManager.getInstance().startTimer();
        UpdateChecker.getInstance().setListener(new com.melvetro.news.update.UpdateChecker(this, true, false)).checkUpdate();
    }

    private void showChannels(List<Channel> channels) {
        // 移除旧的列表页，让每个位置按新的频道重建
        FragmentManager fm = getSupportFragmentManager();
        // getFragments() can return null when no fragment was ever added.
        if (fm.getFragments() != null) {
            FragmentTransaction transaction = fm.beginTransaction();
            for (Fragment fragment : fm.getFragments()) {
                if (fragment instanceof NewsListFragment) {
                    transaction.remove(fragment);
                }
            }
            // Committed synchronously so the old pages are gone before the adapter refreshes.
            // Allowing state loss lets this run after onSaveInstanceState, for example when a bus
            // event arrives.
            transaction.commitNowAllowingStateLoss();
        }
        List<NewsListFragment> fragments = new ArrayList<>();
        for (Channel channel : channels) {
            fragments.add(NewsListFragment.newInstance(channel));
        }
        // Channels and fragments are index-aligned: fragment i belongs to channel i.
        pagerAdapter.setData(channels, fragments);
        pagerAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onChannelSort(ChannelSortEvent event) {
        showChannels(event.sortedChannels);
    }

    @Subscribe
    public void onRefreshOvertime(RefreshOvertimeEvent event) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                // Only the page the user is looking at is refreshed.
                if (fragment instanceof NewsListFragment && fragment.getUserVisibleHint()) {
                    ((NewsListFragment) fragment).refresh();
                }
            }
        }
    }

    /**
     * Each opening builds a new data source and a new drag manager. closeChannelEditor releases
     * them.
     */
    private void openChannelEditor() {
        channelSource = new ChannelDataSource();
        dragDropManager = new RecyclerViewDragDropManager();
        // Four channels per row.
        channelListView.setLayoutManager(new GridLayoutManager(this, 4));
        channelListView.setAdapter(dragDropManager.createWrappedAdapter(new DragChannelAdapter(channelSource)));
        dragDropManager.attachRecyclerView(channelListView);
        channelEditor.setVisibility(View.VISIBLE);
    }

    private void closeChannelEditor() {
        ChannelDataSource.SortResult result = channelSource.sortChannels();
        // The order is saved and broadcast only when it actually changed. The posted event reaches
        // onChannelSort on this activity, which rebuilds the pager.
        if (result.orderChanged) {
            ChannelWrapper wrapper = ConfigCache.defaultConfig(ChannelWrapper.class);
            wrapper.sort_Channels = result.channels;
            ConfigCache.save(wrapper);
            ChannelSortEvent event = new ChannelSortEvent();
            event.sortedChannels = result.channels;
            BusHolder.getInstance().getBus().post(event);
        }
        // Releasing the drag manager and detaching the adapter lets the next opening start from
        // new instances.
        dragDropManager.release();
        channelListView.setAdapter(null);
        channelEditor.setVisibility(View.GONE);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_search) {
                SearchActivity.start(HomeActivity.this);
            } else if (v.getId() == R.id.tv_channel_edit) {
                openChannelEditor();
            } else if (v.getId() == R.id.tv_channel_done) {
                closeChannelEditor();
            } else if (v.getId() == R.id.tv_mine) {
                startActivity(new Intent(HomeActivity.this, MineActivity.class));
            }
        }
    };

    @Override
    public void onBackPressed() {
        // While the editor is open, Back closes it, keeping any reorder, and does not leave the
        // screen.
        if (channelEditor.getVisibility() == View.VISIBLE) {
            closeChannelEditor();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the bus registration, timer and update check that onCreate started.
        BusHolder.getInstance().getBus().unregister(this);
        RefreshManager.getInstance().stopTimer();
        UpdateChecker.getInstance().cancel();
        super.onDestroy();
    }
}
