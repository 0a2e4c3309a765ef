package com.melvetro.news.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.View;
import android.webkit.WebView;

import com.melvetro.news.R;
import com.melvetro.news.data.model.NewsDetail;
import com.melvetro.news.ui.view.StatePageController;
import com.melvetro.news.ui.widget.ScrolledWebView;
import com.melvetro.news.update.ChannelManager;
import com.melvetro.news.utils.NewsFormatter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 新闻详情页
 */
public class NewsDetailActivity extends BaseWebActivity {

    private String newsId;
    private String api;
    private NewsDetail detail;
    private StatePageController stateController;
    private CompositeDisposable disposables = new CompositeDisposable();

    public static void start(Context context, int channelId, String channelName, String newsId, String api) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra("news_id", newsId);
        intent.putExtra("api", api);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        newsId = getIntent().getStringExtra("news_id");
        api = getIntent().getStringExtra("api");
        webView = (ScrolledWebView) findViewById(R.id.webview);
        configureWebView(webView);
        findViewById(R.id.tv_detail_back).setOnClickListener(NewsDetailClickListener.create(this));
        stateController = new StatePageController(this);
        stateController.setContainer((ViewGroup) findViewById(R.id.fl_detail_content));
        stateController.getErrorView().setOnClickListener(NewsDetailRetryClickListener.create(this));
        loadDetail();
    }

    private void loadDetail() {
        stateController.showLoading();
        disposables.add(new ChannelManager(this).fetchNewsDetail(newsId, api)
                .map(NewsDetailMapper.create(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(NewsDetailLoadConsumer.create(this), NewsDetailErrorConsumer.create(this)));
    }

    NewsDetail processNewsDetail(NewsDetail detail) {
        detail.htmlContent = NewsFormatter.renderDetailHtml(this, detail);
        return detail;
    }

    void onNewsDetailLoaded(NewsDetail detail) {
        this.detail = detail;
        stateController.showContent();
        webView.loadDataWithBaseURL("file:///android_asset/", detail.htmlContent, "text/html", "UTF-8", null);
        detail.startDownloadImages(webView);
    }

    void onNewsDetailLoadFailed(Throwable throwable) {
        throwable.printStackTrace();
        stateController.showError();
    }

    void onRetryClick(View view) {
        loadDetail();
    }

    void onViewClick(View view) {
        finish();
    }

    @Override
    protected boolean shouldOverrideUrl(WebView view, String url) {
        if (url.contains(NewsFormatter.DETAIL_IMAGE_PLACE_HOLDER + "/index=")) {
            // 点击正文图片，打开原图
            int index = Integer.parseInt(url.substring(url.lastIndexOf('=') + 1));
            WebActivity.start(this, detail.imageSegments.get(index).image.url);
        } else if (url.startsWith("http")) {
            WebActivity.start(this, url);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }
}
