package com.melvetro.news.ui.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvetro.news.R;
import com.melvetro.news.data.model.News;
import com.melvetro.news.utils.ImageLoader2;

/**
 * 广告：标题、推广图和描述
 */
public class NewsItemAdPictureView extends NewsItemView {
    private ImageView imageView;
    private TextView summaryView;

    public NewsItemAdPictureView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflateItem(R.layout.view_news_item_large);
        imageView = (ImageView) findViewById(R.id.iv_news_image1);
        summaryView = (TextView) findViewById(R.id.tv_news_summary);
    }

    @Override
    public void setData(News news) {
        bindTitle(news);
        summaryView.setText(news.summary);
        summaryView.setVisibility(VISIBLE);
        imageView.setVisibility(news.isEmptyImage() ? GONE : VISIBLE);
        if (!news.isEmptyImage()) {
            ImageLoader2.loadImage(getContext(), news.images.get(0), imageView);
        }
    }
}
