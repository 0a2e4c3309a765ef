package com.melvetro.news.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvetro.news.R;
import com.melvetro.news.data.model.BannerData;
import com.melvetro.news.data.model.News;
import com.melvetro.news.data.model.NewsType;
import com.melvetro.news.ui.activity.NewsDetailActivity;
import com.melvetro.news.utils.ImageLoader;

import java.util.List;

/**
 * 列表顶部的横向banner条，每条点击打开详情
 */
public class NewsItemBannerView extends NewsItemView {
    private ViewGroup bannerLayout;

    public NewsItemBannerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_news_item_banner, this);
        bannerLayout = (ViewGroup) findViewById(R.id.ll_banners);
    }

    @Override
    public void setData(News news) {
        // Cleared first so a reused view never keeps entries from the previous item.
        bannerLayout.removeAllViews();
        // Anything other than a List leaves the bar empty. Every element must be BannerData or the
        // cast throws.
        if (!(news.AdObject instanceof List)) {
            return;
        }
        for (Object item : (List) news.AdObject) {
            final BannerData banner = (BannerData) item;
            View entry = LayoutInflater.from(getContext()).inflate(R.layout.view_news_banner_entry, bannerLayout, false);
            ((TextView) entry.findViewById(R.id.tv_news_title)).setText(banner.getNews_title());
            ((TextView) entry.findViewById(R.id.tv_news_summary)).setText(banner.getNews_source());
            ImageLoader.loadImage(getContext(), banner.getNews_banner_url(), (ImageView) entry.findViewById(R.id.iv_news_image1));
            entry.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The channel id must parse as an int, otherwise the click throws
                    // NumberFormatException.
                    NewsDetailActivity.start(getContext(), Integer.parseInt(banner.getChannelId()), "",
                            banner.getId(), NewsType.BAODIAN.getValue());
                }
            });
            bannerLayout.addView(entry);
        }
    }
}
