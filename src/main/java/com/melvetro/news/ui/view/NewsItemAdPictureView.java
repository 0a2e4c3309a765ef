package com.melvetro.news.ui.view;

import android.content.Context;
import android.widget.TextView;

import com.melvetro.news.R;
import com.melvetro.news.data.model.News;

/**
 * 广告：标题、推广图和描述
 */
public class NewsItemAdPictureView extends NewsItemSeriesPictureView {
    private TextView summaryView;

    public NewsItemAdPictureView(Context context) {
        super(context);
        summaryView = (TextView) findViewById(R.id.tv_news_summary);
        summaryView.setVisibility(VISIBLE);
    }

    @Override
    public void setData(News news) {
        super.setData(news);
        summaryView.setText(news.summary);
    }
}
