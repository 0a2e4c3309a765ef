/*
 * Hands upload responses, cast to String, to UpdateService.discardResponse; that method's body is
 * empty, so the response goes no further.
 */
package com.melvetro.news.app;

import io.reactivex.functions.Consumer;

final class ReportResponseConsumer implements Consumer{
    private static final ReportResponseConsumer INSTANCE = new ReportResponseConsumer();

    private ReportResponseConsumer(){
    }

    public static Consumer getInstance() {
        return INSTANCE;
    }


    @Override
    public void accept(Object response) throws Exception {
        UpdateService.discardResponse((String) response);
    }
}
