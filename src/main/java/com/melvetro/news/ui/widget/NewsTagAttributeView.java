/*
 * Shows a news item's tag, source and time in one row along with a shield icon, and passes clicks
 * on the tag and shield areas to an OnTagClickListener. The constructors chain to the
 * three-argument one, which reads the optional showTime attribute. It then inflates the layout and
 * wires both areas to one shared click handler. setData fills the views from a News object each
 * time it is called and hides the time and shield icon for ads.
 */
package com.melvetro.news.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvetro.news.R;
import com.melvetro.news.data.model.News;

public class NewsTagAttributeView extends LinearLayout {

    private TextView tagView;
    private TextView sourceView;
    private TextView timeView;
    private ImageView shieldIcon;

    private boolean showTime = true;

    private OnTagClickListener clickListener;

    public void setClickListener(OnTagClickListener listener) {
        clickListener = listener;
    }

    private ViewGroup tagLayout;
    private ViewGroup shieldLayout;

    public NewsTagAttributeView(Context context) {
        this(context, null);
    }

    public NewsTagAttributeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsTagAttributeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.NewsTagAttribute,
                defStyleAttr, 0);
        // Only attributes that are actually present are iterated; showTime is the only one
        // handled, and it stays true when absent.
        int count = attributes.getIndexCount();
        for (int i = 0; i < count; i++) {
            int index = attributes.getIndex(i);
            switch (index) {
                case R.styleable.NewsTagAttribute_showTime:
                    showTime = attributes.getBoolean(index, true);
                    break;
                default:
                    break;
            }
        }
        attributes.recycle();
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_news_tag_attribute, this, true);
        tagView = (TextView) findViewById(R.id.tv_tag);
        tagLayout = (ViewGroup) findViewById(R.id.ll_tag);
        sourceView = (TextView) findViewById(R.id.tv_source);
        timeView = (TextView) findViewById(R.id.tv_time);
        shieldIcon = (ImageView) findViewById(R.id.iv_shield);
        shieldLayout = (ViewGroup) findViewById(R.id.ll_shield);

        // clickHandler is a field initializer, which runs after super() in the three-argument
        // constructor and before initView, so it is already non-null here.
        tagLayout.setOnClickListener(clickHandler);
        shieldLayout.setOnClickListener(clickHandler);
    }

    private View.OnClickListener clickHandler = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks are ignored until setClickListener supplies a listener.
            if (clickListener != null) {
                if (v == tagLayout) {
                    clickListener.onTagClick();
                } else if (v == shieldLayout) {
                    clickListener.onShieldClick(v);
                }
            }
        }
    };

    public void setData(News news) {
        if (news.isAdType()) {
            // Only the icon is hidden for ads; shieldLayout itself keeps its click listener.
            shieldIcon.setVisibility(GONE);
            timeView.setVisibility(GONE);
        } else {
            shieldIcon.setVisibility(VISIBLE);
            timeView.setVisibility(VISIBLE);
        }
        if (TextUtils.isEmpty(news.tag)) {
            tagView.setVisibility(GONE);
        } else {
            tagView.setVisibility(VISIBLE);
            tagView.setText(news.tag);
        }
        sourceView.setText(news.source);
        // With showTime false the text is cleared, but for non-ad items the view stays visible.
        timeView.setText(showTime ? news.getTimeDescription() : null);
    }

    public static interface OnTagClickListener {
        void onTagClick();

        /**
         * Receives the shield layout view that was clicked.
         */
        void onShieldClick(View v);
    }
}
