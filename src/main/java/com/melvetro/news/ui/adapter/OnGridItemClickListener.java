/*
 * Callback for a tap on a channel grid item, with the item's adapter position.
 */
package com.melvetro.news.ui.adapter;

import android.view.View;

/**
 * 我的频道条目被点击
 */
public interface OnGridItemClickListener {
    void onItemClick(View view, int position);
}
