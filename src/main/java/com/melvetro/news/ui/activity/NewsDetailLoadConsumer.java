/*
 * RxJava success consumer bound to one NewsDetailActivity: each emitted value is cast to
 * NewsDetail and handed to onNewsDetailLoaded, on whatever thread the subscription delivers to.
 */
package com.melvetro.news.ui.activity;

import com.melvetro.news.data.model.NewsDetail;

final class NewsDetailLoadConsumer implements io.reactivex.functions.Consumer {
  private final NewsDetailActivity activity;

  private NewsDetailLoadConsumer(NewsDetailActivity activity) {
    this.activity = activity;
  }

  public static io.reactivex.functions.Consumer create(NewsDetailActivity activity) {
    return new NewsDetailLoadConsumer(activity);
  }

  @Override
  public void accept(Object detail) {
    this.activity.onNewsDetailLoaded(((NewsDetail) detail));
  }

}
