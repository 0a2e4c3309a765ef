/*
 * Passes each emitted item, cast to List, to ConfigService.postSortEvent; one stateless instance
 * is shared by every subscription that uses it.
 */
package com.melvetro.news.app;

import io.reactivex.functions.Consumer;

import java.util.List;

final class ReportListConsumer implements Consumer {
    private static final ReportListConsumer INSTANCE = new ReportListConsumer();

    private ReportListConsumer(){
    }

    public static Consumer getInstance() {
        return INSTANCE;
    }


    @Override
    public void accept(Object list) throws Exception {
        ConfigService.postSortEvent((List) list);
    }

}
