package com.melvetro.news.ui.view;

import android.content.Context;
import android.widget.ImageView;

import com.melvetro.news.R;
import com.melvetro.news.data.model.News;
import com.melvetro.news.utils.ImageLoader2;

/**
 * 标题加右侧一张图
 */
public class NewsItemSinglePictureView extends NewsItemView {
    private ImageView imageView;

    public NewsItemSinglePictureView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        inflateItem(R.layout.view_news_item_single);
        imageView = (ImageView) findViewById(R.id.iv_news_image1);
    }

    @Override
    public void setData(News news) {
        bindTitle(news);
        boolean showImage = showImages(news);
        imageView.setVisibility(showImage ? VISIBLE : GONE);
        if (showImage) {
            int width = getItemWidth();
            ImageLoader2.loadImageSized(getContext(), news.images.get(0), width, width * 2 / 3, imageView);
        }
    }
}
