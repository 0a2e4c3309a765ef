package com.melvetro.news.ui.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.melvetro.news.R;
import com.melvetro.news.data.model.News;
import com.melvetro.news.ui.widget.NewsTagAttributeView;

public abstract class NewsItemView extends LinearLayout
{
    public abstract void setData(News news);
    protected NewsActionListener actionListener;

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

    public void setOnNewsActionClickListener(NewsActionListener listener){
        this.actionListener = listener;
    }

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
