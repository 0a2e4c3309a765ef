/*
 * Forwards RxJava errors, cast to Throwable, to TinkerResultService.logError through one shared,
 * stateless instance held in a static field.
 */
package com.melvetro.news.app;

import io.reactivex.functions.Consumer;

final class TinkerErrorConsumer implements Consumer {
    private static final TinkerErrorConsumer INSTANCE = new TinkerErrorConsumer();

    private TinkerErrorConsumer(){
    }

    public static Consumer getInstance() {
        return INSTANCE;
    }


    @Override
    public void accept(Object throwable) throws Exception {
        TinkerResultService.logError((Throwable) throwable);
    }

}
