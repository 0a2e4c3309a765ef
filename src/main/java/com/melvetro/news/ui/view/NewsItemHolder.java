/*
 * Builds one news list row from a fixed layout and fills its inner container with a NewsItemView
 * chosen by view type. The holder stores itself as the row view's tag so code holding only the
 * view can get it back. The first bind creates the item view and adds it to the container, and
 * later binds reuse that child. Each bind then passes the news to the item view and sets the read
 * tag and the two dividers from the read flag and the news type, hiding all three for banners.
 * Read-tag clicks and the item view's shield action are forwarded to the ItemActionListener.
 */
package com.melvetro.news.ui.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvetro.news.R;
import com.melvetro.news.data.model.News;
import com.melvetro.news.data.model.NewsViewType;
import com.melvetro.news.utils.LogUtils;

public class NewsItemHolder
{
    /**
     * Used to inflate the row, build item views and read dimension resources.
     */
    private Activity activity;
    private RelativeLayout itemView;
    /**
     * Most recently bound news; the read-tag click handler reads it at click time.
     */
    private News news;
    /**
     * Holds at most one NewsItemView, always at child index 0.
     */
    private ViewGroup container;
    private TextView readTagView;
    private View dividerView;
    private View dividerBarView;
    /**
     * May be null; every forwarding call checks it first.
     */
    protected ItemActionListener actionListener;
    private boolean dataBound = false;



    public RelativeLayout getItemView()
    {
        return itemView;
    }

    public void setActionListener(ItemActionListener listener){
        actionListener=listener;
    }


    /**
     * Views are ready after construction, but a read-tag click before the first bind reports a
     * null news.
     */
    public NewsItemHolder(Activity activity)
    {
        initViews(activity);
    }

    /**
     * 初始化视图
     */
    private void initViews(Activity activity)
    {
        this.activity = activity;
        // Inflated with no parent, so the caller must add itemView to a parent itself.
        itemView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.view_list_item_news, null, false);
        // Lets recycled row views lead back to their holder.
        itemView.setTag(this);
        container = (ViewGroup) itemView.findViewById(R.id.news_container);

        readTagView = (TextView) itemView.findViewById(R.id.tv_read_tag);
        dividerView = itemView.findViewById(R.id.view_divider);
        dividerBarView = itemView.findViewById(R.id.view_divider_bar);
        readTagView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(actionListener != null){
                    actionListener.onReadTagClick(news);
                }
            }
        });

    }


    /**
     * 将数据和item View绑定
     *
     * @param isRead   是否是已读
     */
    public void bind(News news, int viewType, boolean isRead)
    {
        this.news = news;
        dataBound = false;
        // 容器中还没有itemView时创建，否则复用已有的
        NewsItemView currentView;
        // The view type only matters on the first bind; later binds keep the subclass created
        // then, even if viewType changes.
        if (container.getChildCount() == 0)
        {
            // 构建itemView
            currentView = createItemView(viewType);
            // Only the shield action is forwarded; tag clicks from the item view are ignored here.
            currentView.setOnNewsActionClickListener(new NewsItemView.NewsActionListener()
            {

                @Override
                public void onViewAction(View view)
                {
                    if (actionListener != null)
                    {
                        actionListener.onActionView(view);
                    } else
                    {
                        LogUtils.logError("mActionListener is null onShield");
                    }
                }

                @Override
                public void onTagClick()
                {

                }

            });
            container.addView(currentView);
        } else
        {
            // Safe to cast because the only child is the NewsItemView added in the branch above.
            currentView = (NewsItemView) container.getChildAt(0);
        }

        // getDimension returns pixels as a float, truncated to int; the top padding is reset on
        // every bind.
        int updateMarginTopHeight = (int) activity.getResources().getDimension(R.dimen.margin_news_item);
        itemView.setPadding(itemView.getPaddingLeft(), updateMarginTopHeight, itemView.getPaddingRight(), itemView.getPaddingBottom());

        // 绑定数据
        currentView.setData(this.news);

        // 判断是否已读 改变readTagView状态
        if (isRead)
        {
            // Read rows show the tag and hide the thin divider; for gif and joke rows the bar is
            // hidden too, while for other types the bar keeps whatever visibility an earlier bind
            // left.
            readTagView.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.GONE);

            if (news.isGifType() || news.isJokeType())
            {
                dividerBarView.setVisibility(View.GONE);
            }
        } else
        {
            // Unread gif and joke rows use the bar divider, and every other type uses the thin
            // divider.
            readTagView.setVisibility(View.GONE);
            if (news.isGifType() || news.isJokeType())
            {
                dividerBarView.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.GONE);
            } else
            {
                dividerView.setVisibility(View.VISIBLE);
                dividerBarView.setVisibility(View.GONE);
            }

        }

        // banner类型隐藏已读标签和分隔线
        if(viewType == NewsViewType.BANNER.ordinal()){
            // Overrides the read-state choices above, whatever isRead was.
            readTagView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            dividerBarView.setVisibility(View.GONE);
        }

    }


    /**
     * 构造itemview，传入view类型，获得itemview对象
     */
    private NewsItemView createItemView(int viewType)
    {
        // Maps the ordinal of a NewsViewType to a subclass; unknown values fall back to the
        // three-picture view, e.g. BANNER.ordinal() gives a banner view and any unmatched number
        // gives three pictures.
        NewsItemView currentView = null;
        if (viewType == NewsViewType.PIC.ordinal())
        {
            // 图组
            currentView = new NewsItemSeriesPictureView(activity);

        } else if (viewType == NewsViewType.PIC_AD.ordinal())
        {
            // 广告图
            currentView = new NewsItemAdPictureView(activity);
        } else if (viewType == NewsViewType.PIC_SINGLE.ordinal())
        {
            // 单张图
            currentView = new NewsItemSinglePictureView(activity);

        } else if (viewType == NewsViewType.GIF.ordinal() || viewType == NewsViewType.JOKE.ordinal())
        {
            // 段子、动图没有专门的视图，和默认一样用三图视图
            currentView = new NewsItemThreePictureView(activity);

        } else if (viewType == NewsViewType.BANNER.ordinal())
        {
            currentView = new NewsItemBannerView(activity);
        } else
        {
            currentView = new NewsItemThreePictureView(activity);
        }

        return currentView;
    }

    /**
     * onActionView gets the view whose shield was clicked, and onReadTagClick gets the news bound
     * at click time.
     */
    public interface ItemActionListener
    {

        void onActionView(View view);

        void onReadTagClick(News news);
    }



}
