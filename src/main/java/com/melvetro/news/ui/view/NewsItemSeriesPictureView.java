package com.melvetro.news.ui.view;

import android.content.Context;
import android.widget.ImageView;

import com.melvetro.news.R;
import com.melvetro.news.data.model.News;
import com.melvetro.news.utils.ImageLoader2;

/**
 * 图集：标题加一张大图
 */
public class NewsItemSeriesPictureView extends NewsItemView {
    private ImageView imageView;

    public NewsItemSeriesPictureView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflateItem(R.layout.view_news_item_large);
        imageView = (ImageView) findViewById(R.id.iv_news_image1);
    }

    @Override
    public void setData(News news) {
        bindTitle(news);
        boolean showImage = showImages(news);
        imageView.setVisibility(showImage ? VISIBLE : GONE);
        if (showImage) {
            ImageLoader2.loadImage(getContext(), news.images.get(0), imageView);
        }
    }
}
