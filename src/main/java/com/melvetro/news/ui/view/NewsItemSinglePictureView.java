package com.melvetro.news.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvetro.news.R;
import com.melvetro.news.data.model.News;
import com.melvetro.news.ui.widget.NewsTagAttributeView;
import com.melvetro.news.utils.ImageLoader2;
import com.melvetro.news.utils.NotificationHelper;

/**
 * 标题加右侧一张图
 */
public class NewsItemSinglePictureView extends NewsItemView {
    private TextView titleView;
    private ImageView imageView;
    private NewsTagAttributeView tagView;

    public NewsItemSinglePictureView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_news_item_single, this);
        titleView = (TextView) findViewById(R.id.tv_news_title);
        imageView = (ImageView) findViewById(R.id.iv_news_image1);
        tagView = (NewsTagAttributeView) findViewById(R.id.tag_attribute);
        tagView.setClickListener(tagListener);
    }

    @Override
    public void setData(News news) {
        titleView.setText(news.title);
        tagView.setData(news);
        boolean showImage = !NotificationHelper.getInstance(getContext().getApplicationContext()).isHideImage();
        imageView.setVisibility(showImage ? VISIBLE : GONE);
        if (showImage) {
            int width = getItemWidth();
            ImageLoader2.loadImageSized(getContext(), news.images.get(0), width, width * 2 / 3, imageView);
        }
    }
}
