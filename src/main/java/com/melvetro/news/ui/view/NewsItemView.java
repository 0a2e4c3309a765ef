/*
 * Abstract base for news row views, whose subclasses render a News in setData. inflateItem
 * inflates a layout into this view and looks up the title, tag bar and first image, so it must run
 * before bindItem, which uses those fields. bindItem sets the title and tag data and decides
 * whether an image area is shown. Tag and shield clicks on the tag bar reach the
 * NewsActionListener through tagListener, and getItemWidth gives a per-image width for
 * three-across rows.
 */
package com.melvetro.news.ui.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvetro.news.R;
import com.melvetro.news.data.model.News;
import com.melvetro.news.ui.widget.NewsTagAttributeView;
import com.melvetro.news.utils.NotificationHelper;

public abstract class NewsItemView extends LinearLayout
{
    public abstract void setData(News news);
    protected NewsActionListener actionListener;

    /**
     * Built at field initialization so it exists before inflateItem registers it; calls are
     * dropped while no listener is set.
     */
    protected NewsTagAttributeView.OnTagClickListener tagListener = new NewsTagAttributeView.OnTagClickListener()
    {
        @Override
        public void onTagClick()
        {

            if(actionListener != null){
                actionListener.onTagClick();
            }
        }

        @Override
        public void onShieldClick(View view)
        {
            if(actionListener != null){
                actionListener.onViewAction(view);
            }
        }
    };

    public NewsItemView(Context context)
    {
        super(context);
    }

    protected TextView titleView;
    protected NewsTagAttributeView tagView;
    protected ImageView imageView;

    /** 加载条目布局，取出标题、标签栏和第一张图 */
    protected void inflateItem(int layoutRes)
    {
        // Passing this as root attaches the inflated layout as children of this view.
        LayoutInflater.from(getContext()).inflate(layoutRes, this);
        titleView = (TextView) findViewById(R.id.tv_news_title);
        tagView = (NewsTagAttributeView) findViewById(R.id.tag_attribute);
        // The layout must contain tv_news_title, tag_attribute and iv_news_image1, otherwise these
        // lookups return null and this call throws.
        tagView.setClickListener(tagListener);
        imageView = (ImageView) findViewById(R.id.iv_news_image1);
    }

    /** 显示标题和标签栏；有图且没有开启无图模式时显示images并返回true */
    protected boolean bindItem(News news, View images)
    {
        titleView.setText(news.title);
        tagView.setData(news);
        // Images show only when the news has images and the hide-image setting is off; either
        // condition hides them with GONE and returns false.
        boolean show = !news.isEmptyImage() && !NotificationHelper.getInstance(getContext().getApplicationContext()).isHideImage();
        images.setVisibility(show ? VISIBLE : GONE);
        return show;
    }

    public void setOnNewsActionClickListener(NewsActionListener listener){
        this.actionListener = listener;
    }

    /**
     * Screen width minus two page margins and two picture margins, split in three; e.g. 1080 px
     * with margins 30 and 10 gives (1080 - 20 - 60) / 3 = 333, dropping the remainder.
     */
    protected int getItemWidth()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int marginPage = (int) getContext().getResources().getDimension(R.dimen.margin_page);
        int marginPic = (int) getContext().getResources().getDimension(R.dimen.margin_news_item_pic);
        int pxWidth = metrics.widthPixels - marginPic * 2 - marginPage * 2;

        return pxWidth / 3;
    }

    public interface NewsActionListener{
        void onViewAction(View view);
        void onTagClick();
    }
}
