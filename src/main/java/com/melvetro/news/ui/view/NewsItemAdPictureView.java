package com.melvetro.news.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvetro.news.R;
import com.melvetro.news.data.model.News;
import com.melvetro.news.ui.widget.NewsTagAttributeView;
import com.melvetro.news.utils.ImageLoader2;

/**
 * 广告：标题、推广图和描述
 */
public class NewsItemAdPictureView extends NewsItemView {
    private TextView titleView;
    private ImageView imageView;
    private TextView summaryView;
    private NewsTagAttributeView tagView;

    public NewsItemAdPictureView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_news_item_large, this);
        titleView = (TextView) findViewById(R.id.tv_news_title);
        imageView = (ImageView) findViewById(R.id.iv_news_image1);
        summaryView = (TextView) findViewById(R.id.tv_news_summary);
        tagView = (NewsTagAttributeView) findViewById(R.id.tag_attribute);
        tagView.setClickListener(tagListener);
    }

    @Override
    public void setData(News news) {
        titleView.setText(news.title);
        summaryView.setText(news.summary);
        summaryView.setVisibility(VISIBLE);
        tagView.setData(news);
        imageView.setVisibility(news.isEmptyImage() ? GONE : VISIBLE);
        if (!news.isEmptyImage()) {
            ImageLoader2.loadImage(getContext(), news.images.get(0), imageView);
        }
    }
}
