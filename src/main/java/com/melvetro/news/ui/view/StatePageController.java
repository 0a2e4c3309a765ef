/*
 * Switches a container between its first child, taken as content, and three state views for
 * loading, empty and error. The state views are created once in the constructor. setContainer
 * detaches them from the old container, takes the new container's first child as content, hides it
 * and resets the state. Each show method goes through showState, which hides or removes the
 * current view and inserts the new state view full size, doing nothing when the state is
 * unchanged. A container must be set before any show call, or showState throws.
 */
package com.melvetro.news.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.melvetro.news.R;

public class StatePageController {

    /**
     * Implements LoadingStateListener so showState calls its onShow and onHide around adding and
     * removing it.
     */
    private class LoadingPageView extends RelativeLayout implements LoadingStateListener {

        public LoadingPageView(Context context) {
            super(context);
            inflateLayout();
        }

        private void inflateLayout() {
            LayoutInflater.from(getContext()).inflate(
                    R.layout.view_default_page_loading, this);
        }

        @Override
        public void onShow() {

        }

        @Override
        public void onHide() {

        }
    }

    protected Context context;
    protected LayoutInflater inflater;

    protected ViewGroup container;
    private View contentView;

    private View errorView;
    private View loadingView;
    private View emptyView;

    private View currentView;
    private ViewState state;

    public StatePageController(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        initStateViews();
    }

    /**
     * Passing the current container does nothing; otherwise state and currentView are cleared so
     * the next show call always applies.
     */
    public void setContainer(ViewGroup container){
        if (this.container != container) {
            // Detaches the state views from the old container and makes its content visible again.
            removeStateViews(this.container);
            this.container = container;
            // Content becomes null when the new container is null or has no children.
            updateContentView();
            if(contentView != null) {
                // Content stays hidden until showContent is called.
                contentView.setVisibility(View.GONE);
            }
            this.state = null;
            this.currentView = null;
        }
    }

    protected void updateContentView() {
        if(this.container != null && this.container.getChildCount() > 0) {
            this.contentView = this.container.getChildAt(0);
        } else {
            this.contentView = null;
        }

    }

    private void removeStateViews(ViewGroup container) {
        if(container != null) {
            if (emptyView != null) {
                container.removeView(emptyView);
            }
            if (loadingView != null) {
                container.removeView(loadingView);
            }

            if (errorView != null) {
                container.removeView(errorView);
            }

            if (contentView != null) {
                contentView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initStateViews() {
        // Error and empty views are inflated with no parent; showState gives them MATCH_PARENT
        // params when adding them.
        this.errorView = this.createErrorView();
        this.loadingView = this.createLoadingView();
        this.emptyView = this.createEmptyView();
        this.contentView = null;
    }

    protected View createLoadingView() {
        return new StatePageController.LoadingPageView(context);
    }

    protected View createEmptyView() {

        return inflater.inflate(R.layout.view_default_page_empty, null);
    }

    protected View createErrorView() {
        return inflater.inflate(R.layout.view_default_page_error, null);
    }

    public View getErrorView() {
        return errorView;
    }

    public View getEmptyView() {
        return emptyView;
    }

    /**
     * Throws for a null view, which includes showContent when the container had no child.
     */
    protected void showState(ViewState state, View stateView){
        if(stateView == null){
            throw new IllegalArgumentException("view不能为空异常！");
        }

        if(container == null){
            throw new IllegalArgumentException("mContainerView不能为空异常！");
        }

        // A null state, as after setContainer, forces the switch; repeating the current state does
        // nothing.
        if(this.state == null || this.state != state) {
            this.state = state;
            if(this.currentView != null) {
                if(this.currentView == contentView) {
                    // Content belongs to the container, so it is only made INVISIBLE, keeping its
                    // layout space, and never removed.
                    this.currentView.setVisibility(View.INVISIBLE);
                } else {
                    if(this.currentView instanceof LoadingStateListener) {
                        ((LoadingStateListener)this.currentView).onHide();
                    }
                    // State views are detached once hidden, after their onHide hook runs.
                    this.container.removeView(this.currentView);
                }
            }

            this.currentView = stateView;
            if(this.currentView == contentView) {
                this.currentView.setVisibility(View.VISIBLE);
            } else {
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // Inserted at index 0 with MATCH_PARENT size, which shifts existing children up by
                // one.
                container.addView(this.currentView, 0, layoutParams);
                if (this.currentView instanceof LoadingStateListener) {
                    ((LoadingStateListener) this.currentView).onShow();
                }
            }
        }


    }

    public void showError() {
        this.showState(ViewState.Error, errorView);
    }

    public void showLoading() {
        this.showState(ViewState.Loading, loadingView);
    }

    public void showEmpty() {
        this.showState(ViewState.Empty, emptyView);
    }

    public void showContent() {
        this.showState(ViewState.Loaded, contentView);
    }


}
