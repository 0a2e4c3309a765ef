package com.melvetro.news.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.melvetro.news.R;
import com.melvetro.news.ui.toolbar.ToolbarStyle;
import com.melvetro.news.utils.ProgressDialogHelper;
import com.melvetro.news.utils.ToastUtils;

/**
 * 所有页面的基类
 */
public class BaseActivity extends FragmentActivity {

    public FirebaseAnalytics analytics;
    private ProgressDialogHelper progressDialogHelper;

    private ToolbarStyle toolbarStyle;
    private String toolbarTitle;
    private int toolbarIconRes;
    private View.OnClickListener toolbarAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analytics = FirebaseAnalytics.getInstance(this);
    }

    /**
     * 设置标题栏，需在setContentView之前调用
     */
    public void setToolbarStyleWithAction(ToolbarStyle style, String title, int iconRes, View.OnClickListener action) {
        toolbarStyle = style;
        toolbarTitle = title;
        toolbarIconRes = iconRes;
        toolbarAction = action;
    }

    @Override
    public void setContentView(int layoutResID) {
        if (toolbarStyle != ToolbarStyle.RETURN_TITLE_ICON) {
            super.setContentView(layoutResID);
            return;
        }
        View root = getLayoutInflater().inflate(R.layout.view_toolbar_page, null);
        ((TextView) root.findViewById(R.id.tv_toolbar_title)).setText(toolbarTitle);
        root.findViewById(R.id.iv_toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishToHome();
            }
        });
        ImageView action = (ImageView) root.findViewById(R.id.iv_toolbar_action);
        action.setImageResource(toolbarIconRes);
        action.setOnClickListener(toolbarAction);
        getLayoutInflater().inflate(layoutResID, (ViewGroup) root.findViewById(R.id.fl_toolbar_content), true);
        super.setContentView(root);
    }

    public void showToast(int res) {
        ToastUtils.showToast(this, getString(res));
    }

    public void showSuccessToast(String message) {
        ToastUtils.showToast(this, message);
    }

    public void showProgress(String text, boolean cancelable) {
        if (progressDialogHelper == null) {
            progressDialogHelper = new ProgressDialogHelper(this);
        }
        progressDialogHelper.show(text, cancelable, false, null);
    }

    public void dismissProgressDialog() {
        if (progressDialogHelper != null) {
            progressDialogHelper.dismiss();
        }
    }

    public void hideLoading() {
        dismissProgressDialog();
    }

    public void hideKeyboard() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * 关闭页面；若是从通知等入口单独打开的，回到首页
     */
    public void finishToHome() {
        if (isTaskRoot()) {
            HomeActivity.start(this);
        }
        finish();
    }
}
