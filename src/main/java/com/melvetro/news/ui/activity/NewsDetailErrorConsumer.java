/*
 * RxJava error consumer bound to one NewsDetailActivity: each received value is cast to Throwable
 * and handed to onNewsDetailLoadFailed.
 */
package com.melvetro.news.ui.activity;

final class NewsDetailErrorConsumer implements io.reactivex.functions.Consumer {
  private final NewsDetailActivity activity;

  private NewsDetailErrorConsumer(NewsDetailActivity activity) {
    this.activity = activity;
  }

  public static io.reactivex.functions.Consumer create(NewsDetailActivity activity) {
    return new NewsDetailErrorConsumer(activity);
  }

  @Override
  public void accept(Object error) {
    this.activity.onNewsDetailLoadFailed(((Throwable) error));
  }

}
