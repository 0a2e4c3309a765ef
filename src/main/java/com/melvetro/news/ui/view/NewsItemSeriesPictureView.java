package com.melvetro.news.ui.view;

import android.content.Context;

import com.melvetro.news.R;
import com.melvetro.news.data.model.News;
import com.melvetro.news.utils.ImageLoader;

/**
 * 图集：标题加一张大图
 */
public class NewsItemSeriesPictureView extends NewsItemView {

    public NewsItemSeriesPictureView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflateItem(R.layout.view_news_item_large);
    }

    @Override
    public void setData(News news) {
        if (bindItem(news, imageView)) {
            // Index 0 is read here, so images must hold at least one entry.
            ImageLoader.loadImage(getContext(), news.images.get(0), imageView);
        }
    }
}
