/*
 * Item click listener bound to one SearchActivity. It passes the parent, clicked view, position
 * and row id unchanged to onSearchItemClick, so that method sees exactly what the adapter view
 * reported.
 */
package com.melvetro.news.ui.activity;

import android.view.View;
import android.widget.AdapterView;

final class SearchItemClickListener implements AdapterView.OnItemClickListener {
  private final SearchActivity activity;

  private SearchItemClickListener(SearchActivity activity) {
    this.activity = activity;
  }

  public static AdapterView.OnItemClickListener create(SearchActivity activity) {
    return new SearchItemClickListener(activity);
  }

  @Override
  public void onItemClick(android.widget.AdapterView parent, android.view.View view, int position,
      long id) {
    this.activity.onSearchItemClick(parent, view, position, id);
  }

}
