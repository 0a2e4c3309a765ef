/*
 * Hosts a search screen that pairs an input bar and a list of past keywords with a WebView showing
 * the portal's search page. Callers launch it through start or startWithKeyword, which pass the
 * keyword in the "key" extra. Unless the intent carries notification_click, onCreate wires the
 * listeners, loads results for any keyword and restores history from preferences. Searching loads
 * a URL with the encoded keyword, and keywords submitted from the keyboard are prepended to
 * historyItems, which is persisted as one joined string and shown by HistoryAdapter. Links tapped
 * inside the page are intercepted and opened in WebActivity instead of navigating the search view.
 */
package com.melvetro.news.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvetro.news.R;
import com.melvetro.news.data.model.NewsSchema;
import com.melvetro.news.ui.adapter.ListBaseAdapter;
import com.melvetro.news.ui.widget.ScrolledWebView;
import com.melvetro.news.utils.ClickUtils;
import com.melvetro.news.utils.CollectionUtils;
import com.melvetro.news.utils.GsonHolder;
import com.melvetro.news.utils.LogUtils;
import com.melvetro.news.utils.PrefsUtils;
import com.melvetro.news.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页
 */
public class SearchActivity extends BaseActivity {

    protected ScrolledWebView webView;
    protected EditText searchEditText;
    protected LinearLayout searchBar;
    private ViewGroup historyLayout;
    private ListView historyList;
    private TextView clearHistoryButton;
    private ImageView clearButton;
    private ImageView backButton;
    private TextView searchButton;
    private HistoryAdapter historyAdapter;
    /**
     * Current keyword; it is set from the intent extra, by history row clicks and by the keyboard
     * search action.
     */
    private String keyword;
    /**
     * Newest-first keyword history, changed in place by saveHistory, removeHistory and
     * clearHistory, each of which then calls notifyDataSetChanged.
     */
    private ArrayList<String> historyItems = new ArrayList<>();
    /**
     * When set, history rows hide their delete buttons and onSearchItemClick also saves the
     * clicked keyword; showHistory resets it to false.
     */
    boolean searchDone = false;
    /**
     * Taken from the notification_click extra; when true the search bar and history stay hidden
     * and onWindowFocusChanged does not focus the input.
     */
    boolean fromNotification = false;

    /**
     * Passes an empty keyword, so onCreate loads no results until the user searches.
     */
    public static void start(Context context) {
        startWithKeyword(context, "");
    }

    public static void startWithKeyword(Context context, String keyword) {
        // The launch is skipped whenever ClickUtils.isFastClick returns true.
        if (!ClickUtils.isFastClick()) {
            Intent intent = new Intent(context, SearchActivity.class);
            intent.putExtra("key", keyword);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initViews();
        fromNotification = getIntent().getBooleanExtra("notification_click",
                false);
        setKeyword(getIntent().getStringExtra("key"));
        // The notification path loads a fixed in-app search page and hides the native search bar
        // and history, leaving only the web UI.
        if (fromNotification) {
            historyLayout.setVisibility(View.GONE);
            searchBar.setVisibility(View.GONE);
            hideKeyboard();
            webView.loadUrl("http://www.portal.example/h5/search-app/search-app.html?name=news");

        } else {
            setHint(getString(R.string.search_article_hint));
            bindListeners();
            // Only a non-empty keyword triggers an immediate load; Uri.encode escapes the query,
            // so "a b" is sent as "a%20b".
            if (!TextUtils.isEmpty(getKeyword())) {
                webView.loadUrl("http://www.portal.example/h5/search/search.html?name=" + Uri.encode(getKeyword()));
            }
            // Runs after bindListeners, so the setText inside loadHistory also reaches textWatcher
            // and updates the clear button.
            loadHistory();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only the notification branch changes the screen here; otherwise the new keyword is
        // stored but no page is reloaded.
        super.onNewIntent(intent);
        fromNotification = intent.getBooleanExtra("notification_click",
                false);
        setKeyword(intent.getStringExtra("key"));
        if (fromNotification) {
            historyLayout.setVisibility(View.GONE);
            searchBar.setVisibility(View.GONE);
            hideKeyboard();
            webView.loadUrl("http://www.portal.example/h5/search-app/search-app.html?name=news");
            hideKeyboard();
        }
    }

    /**
     * Must run before anything touches the views; it ends with setupWebView, which installs
     * SearchWebViewClient.
     */
    protected void initViews() {
        initSearchBar();
        historyLayout = (ViewGroup) findViewById(R.id.ll_history);
        historyList = (ListView) findViewById(R.id.listview);
        clearHistoryButton = (TextView) findViewById(R.id.tv_clear_history);
        webView = (ScrolledWebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAllowFileAccess(false);
        // On Lollipop and later, http resources are allowed inside https pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//允许混合内容
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        setupWebView();
    }

    private void initSearchBar() {
        searchBar = (LinearLayout) findViewById(R.id.ll_search_bar);
        searchEditText = (EditText) findViewById(R.id.et_search_key);
        clearButton = (ImageView) findViewById(R.id.iv_clear);
        backButton = (ImageView) findViewById(R.id.iv_back);
        searchButton = (TextView) findViewById(R.id.tv_search);
    }

    /**
     * Called only on the non-notification path, so in notification mode the search controls get no
     * listeners.
     */
    protected void bindListeners() {
        searchEditText.addTextChangedListener(textWatcher);
        clearButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        searchButton.setOnClickListener(clickListener);
        clearHistoryButton.setOnClickListener(clickListener);
        searchEditText.setOnEditorActionListener(editorActionListener);
        // Gaining focus with an empty box shows the history, and losing focus always hides it.
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (TextUtils.isEmpty(searchEditText.getText().toString())) {
                        showHistory();
                    }
                } else {
                    historyLayout.setVisibility(View.GONE);
                }
            }
        });
        historyList.setOnItemClickListener(SearchItemClickListener.create(this));
    }

    /**
     * Reads the keyword from the adapter's items at the clicked position. Focus is cleared before
     * setText, so the focus listener hides the history, and textWatcher does not reopen it because
     * it only reacts while the box is focused.
     */
    void onSearchItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
        keyword = ((HistoryAdapter) parent.getAdapter()).getItems().get(position);
        searchEditText.clearFocus();
        searchEditText.setText(keyword);
        toggleKeyboard(false);
        search(keyword);

        if (searchDone) {
            saveHistory(keyword);
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * Logs instead of failing when called before initSearchBar has bound the input.
     */
    public void setHint(String hint) {
        if (searchEditText != null) {
            searchEditText.setHint(hint);
        } else {
            LogUtils.logError("mSearchKeyEditText is null");
        }
    }

    private void toggleKeyboard(boolean show) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which the false
            // branch does through the input's window token.
            imm.showSoftInput(searchEditText, InputMethodManager.SHOW_FORCED);
        } else {
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
    }

    /**
     * 网页设置.
     */
    protected void setupWebView() {
        WebSettings s = webView.getSettings();
        webView.setWebViewClient(new SearchWebViewClient());
        s.setJavaScriptEnabled(true);
        s.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//允许混合内容
            s.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    /**
     * 网页浏览.
     */
    protected class SearchWebViewClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling makes the WebView abort any page whose certificate check fails instead of
            // loading it.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
            LogUtils.logError(urlString);
            String url = UrlUtils.decodeUrl(urlString);
            if (url.startsWith("bbnews://item_detail?")) {
                url = url.replace("bbnews://item_detail?", "");
                openSchema(GsonHolder.GSON.fromJson(url,
                        NewsSchema.class));
            } else if (url.startsWith("http")) {
                WebActivity.start(SearchActivity.this, url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // The loading indicator is dismissed before the finishing check, so it is hidden even
            // when the activity is closing.
            hideLoading();
            if (SearchActivity.this == null || isFinishing()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // After each load the page is scrolled one pixel down.
                webView.setScrollY(1);
            }
        }
    }

    /**
     * Stored history replaces historyItems only when it is non-empty. A new adapter is built on
     * each call, and the list stays hidden until the empty input gets focus.
     */
    protected void loadHistory() {
        searchEditText.setText(keyword);
        List<String> history = PrefsUtils.getSearchHistory(this,
                getHistoryKey());
        if (CollectionUtils.isNotEmpty(history)) {
            historyItems.clear();
            historyItems.addAll(history);
        }
        historyLayout.setVisibility(View.GONE);
        historyAdapter = new HistoryAdapter(this);
        historyAdapter.setItems(historyItems);
        historyList.setAdapter(historyAdapter);
    }

    /**
     * Neither validates nor saves the key; the search button passes its raw text, even when empty,
     * while the keyboard action validates and saves before calling this.
     */
    public void search(String key) {
        webView.loadUrl("http://www.portal.example/h5/search/search.html?name=" + Uri.encode(key));
        searchEditText.clearFocus();
    }

    /**
     * Resets searchDone so that the shown rows offer delete buttons again.
     */
    private void showHistory() {
        if (CollectionUtils.isNotEmpty(historyItems)) {
            searchDone = false;
            historyAdapter.setItems(historyItems);
            historyLayout.setVisibility(View.VISIBLE);
            clearHistoryButton.setVisibility(View.VISIBLE);
            clearHistoryButton.setPadding(0, 0, 0, 0);
        } else {
            historyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Empty keys are ignored. A case-insensitive duplicate returns early without reordering or
     * persisting, so "News" leaves an existing "news" in place.
     */
    public void saveHistory(String key) {
        if (!TextUtils.isEmpty(key)) {

            if (CollectionUtils.isNotEmpty(historyItems)) {
                for (String item : historyItems) {
                    if (item.equalsIgnoreCase(key)) {
                        return;
                    }
                }
                // Trims the tail before the insert: with 10 items, i=10 removes index 9, leaving
                // 9, and the new key at the front brings the list back to 10.
                for (int i = 10; i <= historyItems.size();
                     i++) {
                    historyItems.remove(i - 1);
                }
            }

            historyItems.add(0, key);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < historyItems.size(); i++) {
                if (i != 0) {
                    sb.append("\u2661");
                }
                sb.append(historyItems.get(i));
            }
            PrefsUtils.saveSearchHistory(this, sb.toString(), getHistoryKey());
            historyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes by position only after a bounds check, then rewrites the whole stored string in the
     * same joined format as saveHistory.
     */
    private void removeHistory(int position, String key) {
        if (CollectionUtils.isNotEmpty(historyItems)) {
            if (historyItems.size() > position) {
                historyItems.remove(position);
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < historyItems.size(); i++) {
                    if (i != 0) {
                        sb.append("\u2661");
                    }
                    sb.append(historyItems.get(i));
                }
                PrefsUtils.saveSearchHistory(this, sb.toString(), getHistoryKey());
                historyAdapter.notifyDataSetChanged();
            }
        }

        // Hides the panel once the last entry is gone.
        if (CollectionUtils.isEmpty(historyItems)) {
            historyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Every history read, write and clear goes through this preferences key.
     */
    public String getHistoryKey() {
        return "search_";
    }

    class HistoryAdapter extends ListBaseAdapter<String> {

        public HistoryAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            HistoryAdapter.ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(this.context).inflate(
                        R.layout.view_list_item_search_history, null);
                holder = new HistoryAdapter.ViewHolder();
                holder.deleteButton = (ImageView) convertView.findViewById(R.id
                        .iv_delete);
                holder.keyTextView = (TextView) convertView.findViewById(R.id.tv_key);

                convertView.setTag(holder);
            } else {
                holder = (HistoryAdapter.ViewHolder) convertView.getTag();
            }

            final String item = items.get(position);
            holder.keyTextView.setText(item);
            if (searchDone) {
                holder.deleteButton.setVisibility(View.GONE);
            } else {
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setOnClickListener(new View
                        .OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        removeHistory(position, item);
                    }
                });
            }
            return convertView;
        }

        class ViewHolder {
            TextView keyTextView;
            ImageView deleteButton;
        }

    }

    protected void openSchema(NewsSchema schema) {
        if (schema != null) {
            String url = schema.url;
            if (!TextUtils.isEmpty(url)) {
                if (url.startsWith("http")) {
                    WebActivity.start(this, url);
                }
            }
        }
    }


    /**
     * Returns false here, so the back button in this class always leaves through finishToHome.
     */
    public boolean isHomeActivity() {
        return false;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The clicked view is identified by reference against the bound controls.
            if (v == backButton) {
                toggleKeyboard(false);
                if (isHomeActivity() && historyLayout.getVisibility() == View
                        .VISIBLE) {
                    historyLayout.setVisibility(View.GONE);
                } else {
                    finishToHome();
                }
            } else if (v == clearHistoryButton) {
                clearHistory();
            } else if (v == clearButton) {
                // Emptying the text makes textWatcher show the history, but only if the box
                // already has focus; it then requests focus and forces the keyboard open.
                searchEditText.setText("");
                searchEditText.requestFocus();
                toggleKeyboard(true);
            } else if (v == searchButton) {
                String key = searchEditText.getText().toString();
                toggleKeyboard(false);
                search(key);
            }
        }
    };

    /**
     * Acts only on IME_ACTION_SEARCH with a non-blank key. It returns false otherwise so that the
     * default editor handling still runs.
     */
    TextView.OnEditorActionListener editorActionListener = new TextView
            .OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String key = searchEditText.getText().toString();
                if (isValidKeyword(key)) {
                    keyword = key;
                    //记录搜索关键字
                    saveHistory(keyword);
                    historyLayout.setVisibility(View.GONE);
                    search(keyword);
                    //隐藏键盘
                    toggleKeyboard(false);
                    handled = true;
                }
            }
            return handled;
        }
    };

    /**
     * Rejects null, empty and whitespace-only input, so "   " fails because its trimmed form is
     * empty.
     */
    private boolean isValidKeyword(String key) {
        boolean result = false;
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(key.trim())) {
            result = true;
        }
        return result;
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int
                after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int
                count) {
            // Emptying the box while it has focus reopens the history; the clear button is shown
            // only while there is text.
            if (searchEditText.isFocused() && s.length() == 0) {
                showHistory();
            }
            clearButton.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE :
                    View.VISIBLE);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Clears the saved search history.
     */
    public void clearHistory() {
        // Clears the stored history first, then the in-memory list, and hides the panel.
        PrefsUtils.clearSearchHistory(this, getHistoryKey());
        historyItems.clear();
        historyAdapter.notifyDataSetChanged();
        historyLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back first steps through the WebView's own page history, and only leaves the activity
        // when it cannot go back.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Ensures the input is made focusable and focused only the first time the window gains focus.
     */
    public boolean firstFocus = true;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (fromNotification) {
            super.onWindowFocusChanged(hasFocus);
        } else {
            if (hasFocus && firstFocus) {
                firstFocus = false;
                searchEditText.setFocusable(true);
                searchEditText.setFocusableInTouchMode(true);
                searchEditText.requestFocus();
            }
            super.onWindowFocusChanged(hasFocus);
        }
    }
}
