/*
 * RxJava mapping function that turns each NewsDetail into whatever
 * NewsDetailActivity.processNewsDetail returns. Any throwable from that call is rethrown unchanged
 * through the generic rethrow cast, so the stream receives the original exception rather than a
 * wrapper.
 */
package com.melvetro.news.ui.activity;

import com.melvetro.news.data.model.NewsDetail;

final class NewsDetailMapper implements io.reactivex.functions.Function {
  private final NewsDetailActivity activity;

  private NewsDetailMapper(NewsDetailActivity activity) {
    this.activity = activity;
  }

  public static io.reactivex.functions.Function create(NewsDetailActivity activity) {
    return new NewsDetailMapper(activity);
  }

  @Override
  public Object apply(Object detail) {
    try {
      return this.activity.processNewsDetail(((NewsDetail) detail));
    } catch (Throwable ex) {
      throw rethrow(ex);
    }
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw ((T) thrown);
  }

}
