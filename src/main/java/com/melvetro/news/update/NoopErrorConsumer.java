package com.melvetro.news.update;

import io.reactivex.c.g;

final class NoopErrorConsumer implements g<Throwable> {

    private static final NoopErrorConsumer INSTANCE = new NoopErrorConsumer();

    private NoopErrorConsumer() {
    }

    public static g instance() {
        return INSTANCE;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        ChannelManager.ignoreFailure(throwable);
    }
}
