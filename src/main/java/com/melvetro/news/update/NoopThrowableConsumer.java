package com.melvetro.news.update;

import io.reactivex.functions.Consumer;

/**
 * Shared error consumer for cacheNews; each error goes to ChannelManager.ignoreError, which does
 * nothing, so failures go no further.
 */
final class NoopThrowableConsumer
        implements Consumer<Throwable> {
    private static final NoopThrowableConsumer INSTANCE = new NoopThrowableConsumer();

    private NoopThrowableConsumer() {
    }

    public static Consumer instance() {
        return INSTANCE;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        ChannelManager.ignoreError(throwable);
    }
}
