/*
 * RxJava consumer bound to one NewsListFragment. It casts each emitted value to a raw List and
 * hands it to insertBannerList, which merges banner data into the news list.
 */
package com.melvetro.news.ui.error;

import java.util.List;

final class NewsListConsumer implements io.reactivex.functions.Consumer {
  private final NewsListFragment fragment;

  private NewsListConsumer(NewsListFragment fragment) {
    this.fragment = fragment;
  }

  public static io.reactivex.functions.Consumer create(NewsListFragment fragment) {
    return new NewsListConsumer(fragment);
  }

  @Override
  public void accept(Object list) throws Exception {
    this.fragment.insertBannerList(((List) list));
  }

}
