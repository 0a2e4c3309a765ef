/*
 * Routes RxJava errors to ConfigService.printError through one shared, stateless instance; the
 * cast expects each item to be a Throwable.
 */
package com.melvetro.news.app;

import io.reactivex.functions.Consumer;

final class ConfigErrorConsumer implements Consumer {
    private static final ConfigErrorConsumer INSTANCE = new ConfigErrorConsumer();

    private ConfigErrorConsumer(){
    }

    public static Consumer getInstance() {
        return INSTANCE;
    }


    @Override
    public void accept(Object throwable) throws Exception {
        ConfigService.printError((Throwable)throwable);
    }

}
