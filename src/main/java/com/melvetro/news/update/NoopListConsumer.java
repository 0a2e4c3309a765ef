package com.melvetro.news.update;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * Shared consumer for fetchNetworkNews; each list goes to ChannelManager.ignoreList, whose body is
 * empty, so nothing changes.
 */
final class NoopListConsumer
        implements Consumer<List> {
    private static final NoopListConsumer INSTANCE = new NoopListConsumer();

    private NoopListConsumer() {
    }

    public static Consumer instance() {
        return INSTANCE;
    }

    @Override
    public void accept(List list) throws Exception {
        ChannelManager.ignoreList(list);
    }
}
