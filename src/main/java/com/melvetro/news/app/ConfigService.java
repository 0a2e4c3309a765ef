/*
 * Keeps the cached channel list and its saved sort order fresh. Each start command reads the
 * ChannelWrapper from ConfigCache. When it is absent or past its due time, the channels are
 * fetched from the API on an IO thread and merged into the saved order. Both lists are then saved
 * with a one-hour expiry, and the sorted list is posted on the bus as a ChannelSortEvent from the
 * main thread. A cache that is still valid causes no network call and no event.
 */
package com.melvetro.news.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.melvetro.news.data.remote.ChannelApiManager;
import com.melvetro.news.data.cache.ConfigCache;
import com.melvetro.news.data.model.BaseResponse;
import com.melvetro.news.data.model.Channel;
import com.melvetro.news.data.model.ChannelSortEvent;
import com.melvetro.news.data.model.ChannelWrapper;
import com.melvetro.news.utils.BusHolder;
import com.melvetro.news.utils.CollectionUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.ArrayList;
import java.util.List;

public class ConfigService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        refreshConfig();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void refreshConfig() {
        loadCachedChannels();

    }

    private void saveChannels(List<Channel> channels, List<Channel> sort_channels) {
        ChannelWrapper wrapper = new ChannelWrapper();
        wrapper.sort_Channels = sort_channels;
        wrapper.sChannels = channels;
        // The expiry is one hour ahead: 60 * 60 * 1000 = 3,600,000 ms added to the current time.
        wrapper.dueTime = System.currentTimeMillis() + 60 * 60 * 1000;
        ConfigCache.save(wrapper);
    }

    private void loadCachedChannels() {
        ChannelWrapper channelWrapper = ConfigCache.defaultConfig(ChannelWrapper.class);
        if (channelWrapper == null) {
            // With no cache there is no saved order, so sortChannels returns the server order
            // unchanged.
            fetchChannels(channelWrapper);
            return;
        } else if (isValid(channelWrapper.dueTime)) {
            return;
        } else {
            // The expired wrapper is still passed on so that its saved sort order survives the
            // refresh.
            fetchChannels(channelWrapper);
        }
    }

    private void fetchChannels(final ChannelWrapper wrapper) {
        ChannelApiManager.getInstance().getService().getChannels()
                .flatMap(new Function<BaseResponse<List<Channel>>, ObservableSource<List<Channel>>>() {
                    @Override
                    public ObservableSource<List<Channel>> apply(BaseResponse<List<Channel>> listBaseResponse) throws Exception {
                        // A null response or empty data becomes an empty list instead of an error.
                        // sortChannels then falls back to the saved order, if there is one.
                        return listBaseResponse != null && !CollectionUtils.isEmpty(listBaseResponse.data) ?
                                Observable.just(listBaseResponse.data) :
                                Observable.just(new ArrayList<Channel>());
                    }
                }).flatMap(new Function<List<Channel>, ObservableSource<List<Channel>>>() {
            @Override
            public ObservableSource<List<Channel>> apply(List<Channel> channels) throws Exception {
                List<Channel> sort_channels = sortChannels(wrapper, channels);
                saveChannels(channels, sort_channels);
                return Observable.just(sort_channels);
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ConfigService::postSortEvent, ConfigService::printError);
    }

    /**
     * Posts only non-empty lists, so this method never sends subscribers an empty order.
     */
    static void postSortEvent(List channels) throws Exception {
        if (!CollectionUtils.isEmpty(channels)) {
            ChannelSortEvent event = new ChannelSortEvent();
            event.sortedChannels = channels;
            BusHolder.getInstance().getBus().post(event);
        }
    }

    static void printError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }

    /**
     * Merges the server list into the saved order. Each server channel missing from the saved list
     * is inserted into it at its server index, which changes wrapper.sort_Channels in place. The
     * result keeps the saved-order entries that the server still returns, using the server's
     * instances. Example: saved [C, A] and server [A, B, C]; B is inserted at index 1, giving [C,
     * B, A], and the result is [C, B, A]. A saved channel the server dropped is left out.
     */
    private static List<Channel> sortChannels(ChannelWrapper wrapper, List<Channel> channels) {
        if (wrapper != null && !CollectionUtils.isEmpty(wrapper.sort_Channels)) {
            List<Channel> sortChannels = wrapper.sort_Channels;
            if (CollectionUtils.isEmpty(channels)) {
                return sortChannels;
            }
            int size = channels.size();
            for (int i = 0; i < size; i++) {
                Channel channel = channels.get(i);
                int sortSize = sortChannels.size();
                for (int j = 0; j < sortSize; j++) {
                    if (channel.equals(sortChannels.get(j))) {
                        break;
                    }
                    if (j == sortSize - 1) {
                        // This is reached only when the last saved entry was compared without a
                        // match, so the channel is new.
                        sortChannels.add(i, channel);
                    }
                }
            }
            List<Channel> result = new ArrayList<>();
            for (Channel sortChannel : sortChannels) {
                for (Channel channel : channels) {
                    if (sortChannel.equals(channel)) {
                        result.add(channel);
                        break;
                    }
                }
            }
            return result;
        }
        // With no saved order, the server order is used as is.
        return channels;
    }

    private boolean isValid(long dueTime) {
        // A zero due time counts as expired.
        return dueTime != 0 && System.currentTimeMillis() < dueTime;
    }
}
