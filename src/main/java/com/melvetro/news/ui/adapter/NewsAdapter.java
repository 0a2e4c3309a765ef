/*
 * Shows a list of News in a RecyclerView, wrapping each row's NewsItemHolder in a NewsViewHolder.
 * getItemViewType picks the layout from the kind of news and its image count. Binding wires clicks
 * to OnNewsPositionListener, reports exposure for native ad items and marks the row whose time
 * equals selectedTime. Each row's action view opens a "not like" popup; confirming it removes the
 * item from the shared list, may move the read-tag time and notifies NewsActionListener.
 */
package com.melvetro.news.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.melvetro.news.R;
import com.melvetro.news.data.model.News;
import com.melvetro.news.data.model.NewsViewType;
import com.melvetro.news.manager.RefreshManager;
import com.melvetro.news.ui.view.NewsItemHolder;
import com.melvetro.news.ui.widget.NotLikePopupWindow;
import com.melvetro.news.utils.CollectionUtils;
import com.melvetro.news.utils.LogUtils;
import com.library.sdk.basead.NativeAdBean;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter {

    private List<News> news;
    private Activity activity;
    private NotLikePopupWindow.NotLikePopupBuilder shieldPopupBuilder;
    private NotLikePopupWindow shieldPopup;
    private OnNewsPositionListener positionListener;
    private NewsActionListener actionListener;
    /**
     * Time of the news item that carries the read tag; showShieldPopup skips values of 0 or less.
     */
    private long selectedTime;

    public void setActionListener(NewsActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setSelectedTime(long selectedTime) {
        this.selectedTime = selectedTime;
    }

    public long getSelectedTime() {
        return selectedTime;
    }

    public NewsAdapter(Activity activity, List<News> news) {
        this.activity = activity;
        this.news = news;
    }


    /**
     * Every view type gets the same holder class; the type is passed to bind later.
     */
    public NewsViewHolder createNewsViewHolder(ViewGroup parent, int viewType) {
        return new NewsViewHolder(new NewsItemHolder(activity));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createNewsViewHolder(parent, viewType);
    }

    public void bindNewsViewHolder(final NewsViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        final News newsItem = news.get(position);
        // Items of view type SDK_AD get no row click listener.
        if (viewType != NewsViewType.SDK_AD.ordinal()) {
            holder.itemHolder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positionListener != null) {
                        // Reports the position captured at bind time, not the row's current
                        // adapter position.
                        positionListener.onItemClicked(position);
                    }
                }
            });
        }
        holder.itemHolder.setActionListener(new NewsItemHolder.ItemActionListener() {
            @Override
            public void onActionView(View targetView) {
                showShieldPopup(targetView, newsItem, position);
            }

            @Override
            public void onReadTagClick(News news) {
                if (actionListener != null) {
                    actionListener.onNewsShielded();
                }
            }
        });
        // onExposure is called on every bind of a native ad item, including rebinds of the same
        // row.
        if (newsItem.isAdType() && newsItem.AdObject != null && newsItem.AdObject instanceof NativeAdBean) {
            ((NativeAdBean) newsItem.AdObject).onExposure(holder.itemHolder.getItemView(), "bbnews ad exponse");
        }
        // The last argument marks the row that holds the read tag.
        holder.itemHolder.bind(newsItem, viewType, selectedTime == newsItem.time);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindNewsViewHolder((NewsViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.isEmpty(news) ? 0 : news.size();
    }


    /**
     * Picture items map to PIC. News items map to PIC_THREE when isEmptyImage is true or there are
     * at least 3 images, and to PIC_SINGLE otherwise. Ad items map to PIC_THREE with at least 3
     * images and to PIC_AD otherwise. BD items map to BANNER, and anything else, or an empty list,
     * falls back to PIC_THREE.
     */
    @Override
    public int getItemViewType(int position) {
        if (!CollectionUtils.isEmpty(news)) {
            News item = news.get(position);
            if (item.isPicType()) {
                return NewsViewType.PIC.ordinal();
            } else if (item.isNewsType()) {
                if (item.isEmptyImage() || item.images.size() >= 3) {
                    return NewsViewType.PIC_THREE.ordinal();
                }
                return NewsViewType.PIC_SINGLE.ordinal();
            } else if (item.isAdType()) {
                if (CollectionUtils.isNotEmpty(item.images) && item.images.size() >= 3) {
                    return NewsViewType.PIC_THREE.ordinal();
                } else {
                    return NewsViewType.PIC_AD.ordinal();
                }
            } else if (item.isBDType()) {
                return NewsViewType.BANNER.ordinal();
            }
        }
        return NewsViewType.PIC_THREE.ordinal();
    }

    public void showShieldPopup(View targetView, final News item, final int position) {
        // The builder is created once and reused, but a new popup is built on every call.
        if (shieldPopupBuilder == null) {
            shieldPopupBuilder = new NotLikePopupWindow.NotLikePopupBuilder(activity);
        }
        shieldPopupBuilder.setOnUnlikeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the item is not the first and a read-tag time is set, the tag moves to the
                // last other item whose time is at least that time. For example, with times [150,
                // 120, 90], tag time 100 and position 1, index 0 is the only candidate, so 150 is
                // saved and selected.
                if (position > 0) {
                    //隐藏此栏的阅读标签
                    long timestamp = getSelectedTime();
                    if (timestamp > 0) {
                        int dstPosition = -1;
                        for (int i = 0; i < news.size(); i++) {
                            if (news.get(i).time >= timestamp && i != position) {
                                dstPosition = i;
                            }
                        }
                        if (dstPosition >= 0) {
                            News dst = news.get(dstPosition);
                            RefreshManager.getInstance().saveReadTagTime(0, dst.time);
                            setSelectedTime(dst.time);
                        }
                    }
                }
                // Removes the item from the list passed to the constructor; this method itself
                // makes no notify call.
                news.remove(item);
                // shieldPopup is the popup created further down in this same call, and it is
                // assigned before the listener can fire.
                shieldPopup.dismiss();
                if (actionListener != null) {
                    actionListener.onShieldDismissed();
                }
            }
        });
        int notLikeBgColor;
        // An item's own shield colour string overrides the default background colour from
        // resources.
        if (!TextUtils.isEmpty(item.shieldColor)) {
            notLikeBgColor = Color.parseColor(item.shieldColor);
        } else {
            notLikeBgColor = activity.getResources().getColor(R.color.bg_shied_pop);
        }
        shieldPopup = shieldPopupBuilder.createPopup(notLikeBgColor);
        // The popup is shown only when it is not already showing and the activity is still alive.
        if (!shieldPopup.isShowing() && activity != null && !activity.isFinishing()) {
            shieldPopup.show(activity, activity.getWindow().getDecorView(), targetView);
        } else {
            LogUtils.logError("activity is not bind to fragment");
        }
    }

    /**
     * Adapts a NewsItemHolder to RecyclerView by using its item view as the row.
     */
    public class NewsViewHolder extends RecyclerView.ViewHolder {
        public NewsItemHolder itemHolder;

        public NewsViewHolder(NewsItemHolder itemHolder) {
            super(itemHolder.getItemView());
            this.itemHolder = itemHolder;
        }
    }

    public void setPositionListener(OnNewsPositionListener positionListener) {
        this.positionListener = positionListener;
    }

    public interface OnNewsPositionListener {
        /*
        item被点击
         */
        void onItemClicked(int position);
    }

    public interface NewsActionListener {


        void onNewsShielded();

        void onShieldDismissed();
    }
}
