package com.melvetro.news.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.melvetro.news.R;
import com.melvetro.news.data.model.News;
import com.melvetro.news.utils.ImageLoader;

/**
 * 三图新闻，没有图时只显示标题
 */
public class NewsItemThreePictureView extends NewsItemView {
    private View imagesLayout;
    private ImageView[] imageViews;

    public NewsItemThreePictureView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflateItem(R.layout.view_news_item_three);
        imagesLayout = findViewById(R.id.ll_news_images);
        // The inherited imageView is the first of the three slots.
        imageViews = new ImageView[]{imageView,
                (ImageView) findViewById(R.id.iv_news_image2), (ImageView) findViewById(R.id.iv_news_image3)};
    }

    @Override
    public void setData(News news) {
        if (bindItem(news, imagesLayout)) {
            int width = getItemWidth();
            // At most three images are loaded, one per slot. With fewer images, the later slots
            // get no new load.
            for (int i = 0; i < imageViews.length && i < news.images.size(); i++) {
                ImageLoader.loadImageSized(getContext(), news.images.get(i), width, width * 2 / 3, imageViews[i]);
            }
        }
    }
}
