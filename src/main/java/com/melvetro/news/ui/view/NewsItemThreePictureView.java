package com.melvetro.news.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvetro.news.R;
import com.melvetro.news.data.model.News;
import com.melvetro.news.ui.widget.NewsTagAttributeView;
import com.melvetro.news.utils.ImageLoader2;
import com.melvetro.news.utils.NotificationHelper;

/**
 * 三图新闻，没有图时只显示标题
 */
public class NewsItemThreePictureView extends NewsItemView {
    private TextView titleView;
    private View imagesLayout;
    private ImageView[] imageViews;
    private NewsTagAttributeView tagView;

    public NewsItemThreePictureView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_news_item_three, this);
        titleView = (TextView) findViewById(R.id.tv_news_title);
        imagesLayout = findViewById(R.id.ll_news_images);
        imageViews = new ImageView[]{(ImageView) findViewById(R.id.iv_news_image1),
                (ImageView) findViewById(R.id.iv_news_image2), (ImageView) findViewById(R.id.iv_news_image3)};
        tagView = (NewsTagAttributeView) findViewById(R.id.tag_attribute);
        tagView.setClickListener(tagListener);
    }

    @Override
    public void setData(News news) {
        titleView.setText(news.title);
        tagView.setData(news);
        boolean showImages = !news.isEmptyImage()
                && !NotificationHelper.getInstance(getContext().getApplicationContext()).isHideImage();
        imagesLayout.setVisibility(showImages ? VISIBLE : GONE);
        if (showImages) {
            int width = getItemWidth();
            for (int i = 0; i < imageViews.length && i < news.images.size(); i++) {
                ImageLoader2.loadImageSized(getContext(), news.images.get(i), width, width * 2 / 3, imageViews[i]);
            }
        }
    }
}
