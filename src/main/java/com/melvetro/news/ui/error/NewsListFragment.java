/*
 * Fragment that shows one channel's news feed in a RefreshRecyclerView with pull-to-refresh and
 * load-more. Each load builds a NewsRequestMode from the channel and the current list, fetches
 * news through ChannelManager on the io scheduler, and merges the results into newsList on the
 * main thread. A banner request runs alongside and places its data in a BAODIAN-type item at the
 * top. A loading flag blocks overlapping loads, a visibility hint triggers a refresh when the
 * saved refresh time is more than five minutes old, and ad events from the bus insert items near
 * the top.
 */
package com.melvetro.news.ui.error;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.melvetro.news.R;
import com.melvetro.news.data.model.AdEvent;
import com.melvetro.news.data.model.Channel;
import com.melvetro.news.data.model.News;
import com.melvetro.news.data.model.NewsRequestMode;
import com.melvetro.news.data.model.NewsRequestMode.Direction;
import com.melvetro.news.data.model.NewsType;
import com.melvetro.news.manager.RefreshManager;
import com.melvetro.news.ui.activity.BaseActivity;
import com.melvetro.news.ui.activity.NewsDetailActivity;
import com.melvetro.news.ui.activity.WebActivity;
import com.melvetro.news.ui.adapter.NewsAdapter;
import com.melvetro.news.ui.view.RefreshRecyclerView;
import com.melvetro.news.update.ChannelManager;
import com.melvetro.news.utils.BusHolder;
import com.melvetro.news.utils.ClickUtils;
import com.melvetro.news.utils.CollectionUtils;
import com.melvetro.news.utils.DeviceInfo;
import com.library.sdk.basead.NativeAdBean;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsListFragment extends BaseFragment {

  /**
   * Created in onCreate and used for news, banner and native-ad requests.
   */
  private ChannelManager newsDataSource;
  private RefreshRecyclerView recyclerView;
  private SwipeRefreshLayout swipeRefreshLayout;
  private NewsAdapter newsAdapter;
  /**
   * Created in initViews and given to NewsAdapter. Loads, banners and ad events all edit this list
   * in place.
   */
  private List<News> newsList;
  /**
   * Set at the end of onViewCreated. It keeps refreshIfStale from loading before the views exist.
   */
  private boolean initialized;
  private boolean visible;
  private TextView emptyTextView;
  Channel channel;
  /**
   * True from the start of loadNews until its success or error consumer runs. While it is set,
   * further loadNews calls are dropped, not queued.
   */
  boolean loading = false;
  private Handler handler = new Handler();
  /**
   * Posted 2000 ms after each tip and removed in onDestroy.
   */
  private Runnable hideTipRunnable = new Runnable() {
    @Override
    public void run() {
      hideTipView();
    }
  };

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_news_list, container, false);

    // 包装状态页
    return wrapWithStatePages(view);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The channel comes from the arguments set by newInstance, so getArguments must not be null.
    channel = (Channel) getArguments().getSerializable("channel");

    // Any exception from the analytics call is printed and ignored, so view setup still continues.
    try {
      ((BaseActivity) getActivity()).analytics.setCurrentScreen(getActivity(),channel.name,channel.id+"");
    }catch (Exception e){
      e.printStackTrace();
    }
    initViews(view);

    setListeners();

    // Runs before initialized is set, so a visibility hint arriving meanwhile cannot start a
    // second load through refreshIfStale.
    loadCachedNews();

    initialized = true;
  }

  public static NewsListFragment newInstance(Channel channel) {
    NewsListFragment newsListFragment = new NewsListFragment();
    Bundle args = new Bundle();
    args.putSerializable("channel", channel);
    newsListFragment.setArguments(args);
    return newsListFragment;
  }

  /**
   * The channel is written back into the arguments so a recreated fragment reads the new one. A
   * refresh happens only when the fragment is user-visible and its views exist.
   */
  public void setChannel(Channel channel) {
    this.channel = channel;
    getArguments().putSerializable("channel", channel);
    if (getUserVisibleHint() && swipeRefreshLayout != null) {
      refresh();
    }
  }

  protected void initViews(View view) {
    emptyTextView = view.findViewById(R.id.tv_list_view_msg);
    recyclerView = view.findViewById(R.id.recycler_view);
    swipeRefreshLayout = view.findViewById(R.id.swipeLayout);
    swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.main_color);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    recyclerView.setLoadMoreEnable(true);
    recyclerView.setFooterViewResource(R.layout.view_list_loadmore);
    newsList = new ArrayList<>();

    newsAdapter = new NewsAdapter(getActivity(), newsList);
    // Shielding an item reloads the list from the top. Dismissing the shield only ends the list's
    // load state.
    newsAdapter.setActionListener(new NewsAdapter.NewsActionListener() {
      @Override
      public void onNewsShielded() {
        refresh();
      }

      @Override
      public void onShieldDismissed() {
        if (recyclerView != null) {
          recyclerView.onLoadComplete();
        }
      }
    });
    recyclerView.setAdapter(newsAdapter);
  }

  /**
   * 使用RESTORE参数加载新闻
   */
  private void loadCachedNews() {
    loadNews(NewsRequestMode.Direction.RESTORE);
  }

  private NewsRequestMode buildRequestMode(NewsRequestMode.Direction direction) {
    // RESTORE asks for 20 items and REFRESH or MORE ask for 7. RESTORE leaves lastTime unset.
    int count = direction == Direction.RESTORE ? 20 : 7;
    NewsRequestMode request = new NewsRequestMode();
    request.channel = new Channel(channel);
    request.direction = direction;
    request.count = count;
    if (CollectionUtils.isNotEmpty(newsList)) {
      if (direction == Direction.REFRESH) {
        // REFRESH skips a leading BAODIAN item when there is more than one item. With [BAODIAN,
        // A(t=500), B(t=400)], lastTime becomes 500.
        request.lastTime = newsList.get(newsList.size() > 1 && newsList.get(0).isBDType() ? 1 : 0).time;
      } else if (direction == Direction.MORE) {
        request.lastTime = newsList.get(newsAdapter.getItemCount() - 1).time;
      }
    }

    return request;
  }

  private void setListeners(){
    if(newsAdapter != null)  newsAdapter.setPositionListener(itemClickListener);
    recyclerView.setOnLoadMoreListener(new RefreshRecyclerView.OnLoadMoreListener() {
      @Override
      public void onLoadMore() {
        loadNews(Direction.MORE);
      }
    });

    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        loadNews(Direction.REFRESH);
      }
    });
    // The error and empty pages both reload with RESTORE, which shows the loading page again.
    getStateController().getErrorView().setOnClickListener(RetryClickListener.create(this));
    getStateController().getEmptyView().setOnClickListener(ReloadClickListener.create(this));
  }
  final void onRetryClick(View v){
    loadNews(Direction.RESTORE);
  }
  final void onReloadClick(View v){
    loadNews(Direction.RESTORE);
  }


  private NewsAdapter.OnNewsPositionListener itemClickListener = new NewsAdapter.OnNewsPositionListener() {
    @Override public void onItemClicked(int position) {

      // Repeated fast taps are ignored.
      if (ClickUtils.isFastClick()) {
        return;
      }
      final News news = newsList.get(position);
      if (news != null) {
        String channelName = channel != null ? channel.name : "";
        HashMap<String, String> params = new HashMap<>();
        if (news.isAdType()) {
        }
        // An ad with no adOpenType forwards the click to its NativeAdBean and returns early, so it
        // is never marked read.
        if (news.isAdType()) {
          if (TextUtils.isEmpty(news.adOpenType)) {
            if (news.AdObject != null && news.AdObject instanceof NativeAdBean) {
              ((NativeAdBean) news.AdObject).onClicked("ad click");
            }
            return;
          }
          WebActivity.start(getActivity(), news.getOpenUrl(getActivity()));
        } else {
          // Items whose load_type is "url" open in WebActivity. Every other item opens
          // NewsDetailActivity with the channel and the news id.
          if (TextUtils.equals("url", news.load_type)) {
            WebActivity.start(getActivity(), news.getOpenUrl(getActivity()));
          } else {

            NewsDetailActivity.start(getActivity(), channel.id, channelName, news.newsId, news.api);

          }
        }

        // Marks the item read and ends the list's load state after the screen is started.
        news.isRead = true;
        recyclerView.onLoadComplete();


      }
    }
  };

  private void loadNews(final NewsRequestMode.Direction direction) {
    if (loading) {
      return;
    }
    loading = true;
    // Only RESTORE covers the page with the loading view. REFRESH relies on the swipe spinner, and
    // MORE relies on the footer.
    if (direction == Direction.RESTORE) {
      showLoadingView();
    }
    final NewsRequestMode request = buildRequestMode(direction);
    // The map step sits before observeOn, so updateRefreshTime runs on the io scheduler. The
    // consumers run on the main thread.
    addDisposable(newsDataSource.fetchNews(request)
        //下拉成功才更新刷新时间
        .map(NewsListMapper.create(this, request))
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new io.reactivex.functions.Consumer<List<News>>() {
          @Override
          public void accept(List<News> news)throws Exception {
            loading = false;
            swipeRefreshLayout.setRefreshing(false);
            if (direction == Direction.REFRESH) {
              // Every REFRESH shows a count tip, including "none" when nothing new arrived.
              showRecommendCount(news.size());
            }
            if (CollectionUtils.isNotEmpty(news)) {
              if (direction == Direction.REFRESH) {
                // REFRESH and RESTORE insert below a leading BAODIAN item so the banner stays
                // first. MORE appends at the end.
                if (newsList.size() > 0 && newsList.get(0).isBDType()) {
                  insertNews(1, news);
                } else {
                  insertNews(0, news);
                }
              } else if (direction == Direction.RESTORE) {
                insertNews(newsList.size() > 0 && newsList.get(0).isBDType() ? 1 : 0, news);
              } else {
                newsList.addAll(news);
              }

              newsAdapter.setSelectedTime(RefreshManager.getInstance().getReadTagTime(request.channel.id));

              recyclerView.onLoadComplete();


              showContentView();
            } else {
              if (direction == Direction.REFRESH) {
                showRecommendCount(0);
              }
              // An empty result shows the empty page only when nothing is already listed, so
              // existing items stay visible.
              if (CollectionUtils.isEmpty(newsList)) {
                showEmptyView();
              } else {
                if (newsList != null && newsList.size() > 10) {
                }
              }
            }
          }
        }, new io.reactivex.functions.Consumer<Throwable>() {
          @Override
          public void accept(Throwable e)throws Exception {
            e.printStackTrace();

            // Failures clear the flag and spinner the same way success does, so the next pull or
            // scroll can load again.
            loading = false;
            swipeRefreshLayout.setRefreshing(false);
            if (direction == Direction.REFRESH) {
              if (!DeviceInfo.isNetworkConnected()) {
                showTip(getString(R.string.custom_load_fail_txt));
              }
            } else if (direction == Direction.MORE) {
              recyclerView.onLoadComplete();
            }
            // When offline with more than 10 items listed, a failure tip is shown whatever the
            // direction.
            if (!DeviceInfo.isNetworkConnected()) {
              if (CollectionUtils.isNotEmpty(newsList) && newsList.size() > 10) {
                showTip(getString(R.string.custom_load_fail_txt));
              }
            }
            // The error page replaces the list only when the list is empty.
            if (CollectionUtils.isEmpty(newsList)) {
              showErrorView();
            }
          }
        }));
    // The banner request follows every load that passes the loading guard, including MORE.
    requestBanners(request);
  }

  /**
   * The parameter hides the field, so both saved times come from the fetched batch. For a REFRESH
   * fetch of [t=900, t=800, t=700] with adapter items present, it saves 900 and 700. With an empty
   * adapter it saves 900 and 0. The list is returned unchanged.
   */
  List updateRefreshTime(NewsRequestMode request, List<News> newsList) throws Exception {
    if (request.direction == Direction.REFRESH && CollectionUtils.isNotEmpty(newsList)) {
      long topTime = newsAdapter != null && newsAdapter.getItemCount() > 0 ? newsList.get(newsList.size() - 1).time : 0;
      RefreshManager.getInstance().saveRefreshTime(request.channel.id, newsList.get(0).time, topTime);
    }
    return newsList;
  }

  private void showRecommendCount(int count) {
    showTip(count > 0 ? getString(R.string.recommend_count, count + "") : getString(R.string.recommend_no));
  }

  private void showTip(String msg) {
    emptyTextView.setText(msg);
    showTipView();
    // The pending hide is removed before reposting, so the tip stays up 2000 ms after the latest
    // call.
    handler.removeCallbacks(hideTipRunnable);
    handler.postDelayed(hideTipRunnable, 2000);
  }

  private void showTipView() {
    // Skipped when detached or finishing, because the animation needs the activity as its context.
    if (getActivity() == null || getActivity().isFinishing()){
      return;
    }
    Animation alphaScaleAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha_show);
    alphaScaleAnim.setInterpolator(new LinearInterpolator());
    emptyTextView.setAnimation(alphaScaleAnim);
    alphaScaleAnim.start();
    emptyTextView.setVisibility(View.VISIBLE);
  }

  private void hideTipView() {
    if (getActivity() == null || getActivity().isFinishing()){
      return;
    }
    Animation alphaScaleAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha_dismiss);
    alphaScaleAnim.setInterpolator(new LinearInterpolator());
    emptyTextView.setAnimation(alphaScaleAnim);
    alphaScaleAnim.start();
    emptyTextView.setVisibility(View.GONE);
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // visible follows the hint. Turning visible may refresh through refreshIfStale.
    if (getUserVisibleHint()) {
      visible = true;
      refreshIfStale();
    } else {
      visible = false;
    }
  }

  /**
   * 可见、初始化完成且数据过期时刷新
   */
  protected void refreshIfStale() {
    if (initialized && visible && isStale(RefreshManager.getInstance().getRefreshTime(channel.id))) {
      refresh();
    }
  }

  private boolean isStale(long lastRefreshTime) {
    // Stale means more than 300000 ms, or five minutes. A refresh six minutes ago gives 360000,
    // which is stale.
    return (System.currentTimeMillis() - lastRefreshTime) > 300000L;
  }

  @Override
  public boolean isNeedLoading() {
    return false;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    recyclerView.onLoadComplete();
  }

  public Channel getChannel() {
    return channel;
  }

  @Override
  public void onDestroy() {
    // Cancels the pending tip hide and unregisters from the bus (paired with onCreate) before
    // BaseFragment disposes the subscriptions.
    handler.removeCallbacks(hideTipRunnable);
    BusHolder.getInstance().getBus().unregister(this);
    super.onDestroy();
  }

  @Subscribe
  public void onAdReceive(AdEvent event) {
    // Acts only on events for this channel with flag 1. The ad goes in at index min(3, size), so
    // in a two-item list it goes to the end. The list's load state is ended for every event.
    if (channel != null && channel.id == event.channelId) {

      if (event.flag == 1) {
        newsList.add(Math.min(3, newsList.size()), event.praseADToNews());
      }
    }
    recyclerView.onLoadComplete();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registration here is undone in onDestroy, so bus events can arrive before the views exist.
    BusHolder.getInstance().getBus().register(this);
    newsDataSource = new ChannelManager(getActivity());
  }

  /**
   * 手动刷新，刷新时间是在网络请求成功后赋值
   */
  public void refresh() {

    // isVisible requires the fragment to be added, not hidden and attached to a window. A null
    // swipeRefreshLayout means initViews has not run.
    if (!isVisible() || swipeRefreshLayout == null) {
      return;
    }

    // The spinner is turned on by hand because setRefreshing does not call the refresh listener.
    // If a load is already running, loadNews returns and that earlier load turns the spinner off.
    swipeRefreshLayout.setRefreshing(true);

    recyclerView.scrollToPosition(0);
    loadNews(Direction.REFRESH);
  }

  private void requestBanners(NewsRequestMode request) {
    // Banner errors are only printed by logError, so they never change the page state.
    addDisposable(newsDataSource.fetchBannerData(request).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(NewsListConsumer.create(this), NewsListFragment::logError));
  }

  void insertBannerList(List datas) throws Exception {
    if(CollectionUtils.isEmpty(datas) || newsList == null)  return;
    if (newsList.size() > 0) {
      News news = newsList.get(0);
      // An existing top BAODIAN item just gets the new data. Otherwise a new BAODIAN item is put
      // first and the content page is shown, even when the news list was empty.
      if (news.isBDType()) {
        news.AdObject = datas;
        recyclerView.onLoadComplete();
        return;
      }
    }
    News news = new News();
    news.newsType = NewsType.BAODIAN.getValue();
    news.AdObject = datas;
    newsList.add(0, news);
    recyclerView.onLoadComplete();
    showContentView();
  }


  static void logError(Throwable ex) throws Exception {
    ex.printStackTrace();
  }

  private News createAdNews() {
    News news = new News();
    news.newsType = NewsType.AD.getValue();
    // Only channels 14 and 12 get an ad placeholder, each with its own fixed id. Other channels
    // get null and no native-ad request.
    if (channel.id == 14) {
      news.newsId = "local1501641015709";
    } else if (channel.id == 12) {
      news.newsId = "local1501641040780";
    } else {
      return null;
    }
    news.tag = getString(R.string.ad);
    news.time = System.currentTimeMillis();
    return news;
  }

  private void insertNews(int posiont, List<News> news) {
    try {
      // Index 4 is checked before index 3, so removing index 3 cannot shift an ad at index 4 out
      // of the check. With three or fewer items, get(3) throws, and the exception is printed and
      // ignored.
      if (newsList.size() > 4 && newsList.get(4).isAdType()) newsList.remove(4);
      if (newsList.get(3).isAdType()) newsList.remove(3);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    newsList.addAll(posiont, news);

    News adNews = createAdNews();
    // The ad goes three places below the insert point, clamped to the list size. Inserting 7 items
    // at 1 below a banner puts the ad at index 4, and inserting at 0 puts it at index 3. These are
    // the slots cleared above on the next insert.
    if (adNews != null) newsList.add(Math.min(posiont + 3, newsList.size()), adNews);
    if (adNews != null) newsDataSource.requestNativeAd(channel);
  }
}
