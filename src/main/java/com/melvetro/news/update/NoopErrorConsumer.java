package com.melvetro.news.update;

import io.reactivex.functions.Consumer;

/**
 * Shared error consumer for cacheBanners; it hands the error to ChannelManager.ignoreFailure,
 * which does nothing, so failures go no further.
 */
final class NoopErrorConsumer implements Consumer<Throwable> {

    private static final NoopErrorConsumer INSTANCE = new NoopErrorConsumer();

    private NoopErrorConsumer() {
    }

    public static Consumer instance() {
        return INSTANCE;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        ChannelManager.ignoreFailure(throwable);
    }
}
