package com.melvetro.news.ui.widget;

import android.content.Context;
import android.widget.TextView;

import com.melvetro.news.R;

/**
 * 进度对话框的内容：旋转图片加文字
 */
public class ProgressDialogView extends LoadingView {
    private TextView textView;

    public ProgressDialogView(Context context) {
        super(context);
        textView = (TextView) findViewById(R.id.tv_loading);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setTextVisible(boolean visible) {
        textView.setVisibility(visible ? VISIBLE : GONE);
    }
}
