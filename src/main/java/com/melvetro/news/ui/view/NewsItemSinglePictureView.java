package com.melvetro.news.ui.view;

import android.content.Context;

import com.melvetro.news.R;
import com.melvetro.news.data.model.News;
import com.melvetro.news.utils.ImageLoader;

/**
 * 标题加右侧一张图
 */
public class NewsItemSinglePictureView extends NewsItemView {

    public NewsItemSinglePictureView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        inflateItem(R.layout.view_news_item_single);
    }

    @Override
    public void setData(News news) {
        if (bindItem(news, imageView)) {
            int width = getItemWidth();
            // Height is two thirds of the width, rounded down. For example, a width of 301 gives a
            // height of 200.
            ImageLoader.loadImageSized(getContext(), news.images.get(0), width, width * 2 / 3, imageView);
        }
    }
}
