/*
 * RxJava mapping step that carries one NewsRequestMode and passes each fetched news list, with
 * that request, to NewsListFragment.updateRefreshTime. The list returned from that call moves on
 * downstream.
 */
package com.melvetro.news.ui.error;

import java.util.List;

final class NewsListMapper implements io.reactivex.functions.Function {
  private final NewsListFragment fragment;
  private final com.melvetro.news.data.model.NewsRequestMode request;

  private NewsListMapper(NewsListFragment fragment, com.melvetro.news.data.model.NewsRequestMode request) {
    this.fragment = fragment;
    this.request = request;
  }

  public static io.reactivex.functions.Function create(NewsListFragment fragment, com.melvetro.news.data.model.NewsRequestMode request) {
    return new NewsListMapper(fragment, request);
  }

  @Override
  public Object apply(Object list) throws Exception {
    return this.fragment.updateRefreshTime(this.request, ((List) list));
  }

}
