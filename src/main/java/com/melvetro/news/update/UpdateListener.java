package com.melvetro.news.update;

import com.melvetro.news.data.model.UpdateBean;

public interface UpdateListener {

    void showLoading();

    void hideLoading();

    void handleUpdate(UpdateBean update);
}
