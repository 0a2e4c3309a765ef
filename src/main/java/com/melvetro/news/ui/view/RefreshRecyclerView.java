/*
 * Extends RecyclerView with pull-up loading by wrapping every adapter in LoadMoreAdapter, which
 * can append one footer row. dispatchTouchEvent records the last vertical finger movement in
 * deltaY. On each scroll state change, if the finger last moved up and the last visible row is
 * within four of the end, the listener marks loading, shows the footer and calls onLoadMore. No
 * further trigger fires until onLoadComplete clears the flag, hides the footer and refreshes the
 * list. The footer needs both setFooterViewResource and setLoadMoreEnable(true), and the layout
 * manager must be a LinearLayoutManager.
 */
package com.melvetro.news.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 支持上拉加载更多的 RecyclerView，通过包装 adapter 添加加载更多的底部视图
 */
public class RefreshRecyclerView extends RecyclerView
{

    /**
     * Set by startLoadingMore and cleared only in onLoadComplete, so one load runs at a time.
     */
    private boolean loadingMore = false;
    private boolean loadMoreEnabled = false;
    // 上拉更多 视图
    private int footerViewRes = -1;
    /**
     * True from the load trigger until onLoadComplete; controls whether the wrapper counts the
     * footer row.
     */
    private boolean footerShown = false;
    // 包装后的 Adapter
    private LoadMoreAdapter wrappedAdapter;
    // 加载更多 监听器
    private OnLoadMoreListener loadMoreListener;


    /**
     * Negative means the finger moved up; it keeps the value of the last MOVE event.
     */
    private float deltaY = 0f; // 这次滑动 和 上次记录 竖直方向的差值


    public RefreshRecyclerView(Context context)
    {
        this(context, null);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initScrollListener();
    }


    private void initScrollListener()
    {
        // Checks for loading on scroll state changes rather than on every scrolled pixel.
        setOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                if (getAdapter() == null || getLayoutManager() == null)
                    return;
                // This cast throws if the layout manager is not a LinearLayoutManager.
                int lastVisibleItem = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
                // Counted by the wrapper, so it includes the footer when it is shown.
                int totalItemCount = getAdapter().getItemCount();

                // deltaY < 0 表示手指向上滑动
                if (deltaY < 0 && totalItemCount != 0 )
                {
                    // 多加几项，在滑动到最后一项之前就开始加载更多数据
                    lastVisibleItem += 4;
                    // With 20 rows, a last visible position of 15 becomes 19 and triggers (19 >=
                    // 19), while 14 becomes 18 and does not.
                    if (lastVisibleItem  >= totalItemCount - 1 && !loadingMore && loadMoreEnabled)
                    {
                        Log.i("test","加载更多");

                        // The flag is set before the callback so later state changes do not start
                        // a second load.
                        startLoadingMore();
                        if (footerViewRes != -1)
                        {
                            footerShown = true;
                            // totalItemCount was read before footerShown became true, so this is
                            // exactly the footer's new last position.
                            getAdapter().notifyItemInserted(totalItemCount);
                        }
                        if (loadMoreListener != null)
                        {
                            loadMoreListener.onLoadMore();
                        }
                    }
                }
            }
        });
    }

    /**
     * Raw screen y of the last DOWN or MOVE event.
     */
    float lastY= 0f;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {

        // 监听竖直方向滑动
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                 lastY = ev.getRawY(); // 记录下按下时竖直坐标
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw coordinates stay stable while the list itself scrolls under the finger.
                deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();

                break;
            default:
                break;
        }
        // Tracking never consumes the event; normal dispatch always continues.
        return super.dispatchTouchEvent(ev);

    }


    @Override
    public void setAdapter(Adapter adapter)
    {
        // getAdapter returns this wrapper, not the adapter passed in.
        wrappedAdapter = new LoadMoreAdapter(adapter);
        super.setAdapter(wrappedAdapter);
    }

    public void setLoadMoreEnable(boolean enable)
    {
        this.loadMoreEnabled = enable;
    }

    public void setFooterViewResource(int resource)
    {
        footerViewRes = resource;
    }

    private void finishLoadingMore()
    {
        loadingMore = false;
    }

    private void startLoadingMore()
    {
        loadingMore = true;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener)
    {
        this.loadMoreListener = listener;
    }

    /**
     * With no adapter nothing changes, and loadingMore stays set.
     */
    public void onLoadComplete()
    {
        if (getAdapter() != null)
        {
            finishLoadingMore();
            // 隐藏上拉更多
            if (footerViewRes != -1 && loadMoreEnabled)
            {
                footerShown = false;
            }
            // 加载完毕，重新设置数据
            getAdapter().notifyDataSetChanged();
        }
    }




    public class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {

        private RecyclerView.Adapter wrappedAdapter;
        /**
         * Reserved view type; the wrapped adapter may not use it.
         */
        private final int footerType = Integer.MAX_VALUE; // int最大值作为上拉更多视图的类型

        public LoadMoreAdapter(RecyclerView.Adapter adapter)
        {
            this.wrappedAdapter = adapter;
        }


        @Override
        public int getItemViewType(int position)
        {
            // The footer takes the last position only when it is enabled, has a layout and is
            // shown.
            if (position == getItemCount() - 1 && loadMoreEnabled && footerViewRes != -1 && footerShown)
            {
                return footerType;
            } else
            {
                if (wrappedAdapter.getItemViewType(position) == footerType)
                {
                    // Rejects a wrapped adapter that returns the reserved footer type.
                    throw new RuntimeException("adapter中itemType不能为:2147483647");
                }
                return wrappedAdapter.getItemViewType(position);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            if (viewType == footerType)
            {
                // The parent is passed for layout params only; the RecyclerView attaches the view
                // itself.
                View view = LayoutInflater.from(getContext()).inflate(footerViewRes, parent, false);
                return new FooterViewHolder(view);
            } else
            {
                return wrappedAdapter.onCreateViewHolder(parent, viewType);
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position)
        {
            // Footer rows are never bound; every other position goes to the wrapped adapter
            // unchanged.
            int itemViewType = getItemViewType(position);
            if(itemViewType != footerType) {
            wrappedAdapter.onBindViewHolder(holder,position);
            }

        }

        @Override
        public int getItemCount()
        {

            // An empty wrapped adapter gives 0 rows, so the footer never shows on an empty list;
            // 10 rows with the footer shown give 11.
            if (wrappedAdapter.getItemCount() != 0)
            {
                int count = wrappedAdapter.getItemCount();
                if (loadMoreEnabled && footerViewRes != -1 && footerShown)
                {
                    count++;
                }
                return count;
            }else{
                return 0;
            }


        }

        public class FooterViewHolder extends RecyclerView.ViewHolder
        {

            public FooterViewHolder(View itemView)
            {
                super(itemView);
            }
        }
    }

    public interface OnLoadMoreListener
    {
        void onLoadMore();
    }


}
