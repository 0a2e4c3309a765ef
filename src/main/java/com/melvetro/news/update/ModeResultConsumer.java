/*
 * Adapts NewsFetchFunction.inspectBatch to an RxJava Consumer by binding a NewsRequestMode, so
 * each emitted list is inspected with that mode.
 */
package com.melvetro.news.update;

import com.melvetro.news.data.model.NewsRequestMode;

import io.reactivex.functions.Consumer;

import java.util.List;

final class ModeResultConsumer implements Consumer<List> {
    private final NewsRequestMode mode;

    private ModeResultConsumer(NewsRequestMode mode) {
        this.mode = mode;
    }

    /**
     * This is the only way to build one, since the constructor is private.
     */
    public static Consumer<List> create(NewsRequestMode mode) {
        return new ModeResultConsumer(mode);
    }

    @Override
    public void accept(List news) throws Exception {
        NewsFetchFunction.inspectBatch(mode,news);
    }
}
