package com.melvetro.news.app;

import io.reactivex.functions.Consumer;

final class PathConsumer implements Consumer{
    private static final PathConsumer INSTANCE = new PathConsumer();

    private PathConsumer(){
    }

    public static Consumer getInstance() {
        return INSTANCE;
    }


    @Override
    public void accept(Object path) throws Exception {
        UpdateService.discardPath((String) path);
    }
}
