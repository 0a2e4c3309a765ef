package com.melvetro.news.ui.view.dialog;

import android.app.AlertDialog;

public interface DialogCallback {
    void onClick(AlertDialog dialog);
}
