/*
 * Base support-library fragment that ties shared behaviour to the lifecycle. It caches the host as
 * a BaseActivity, runs queued runnables once the view exists, collects Rx subscriptions and
 * disposes them in onDestroy, and lazily builds a StatePageController that switches between
 * content, loading, empty and error pages. Subclasses pass their inflated layout through
 * wrapWithStatePages and then call the show*View helpers. Visibility hints are routed to the
 * overridable onVisible and onInvisible hooks.
 */
package com.melvetro.news.ui.error;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melvetro.news.ui.activity.BaseActivity;
import com.melvetro.news.ui.view.StatePageController;
import com.melvetro.news.utils.LogUtils;

import java.util.Vector;

public class BaseFragment extends Fragment {

    /**
     * Collects subscriptions from addDisposable. Once clearDisposables has disposed it, RxJava
     * disposes anything added later straight away.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    private BaseActivity activity;
    private Vector<Runnable> pendingRunnables = new Vector<>();

    /**
     * Caches the host on first call. A host that is not a BaseActivity, including a null host when
     * detached, throws ClassCastException instead of returning null.
     */
    public BaseActivity getBaseActivity() {
        if (activity == null) {
            if (getActivity() instanceof BaseActivity) {
                activity = (BaseActivity) getActivity();
            } else {
                throw new ClassCastException("Fragment所在的Activity必须为BaseActivity");
            }
        }
        return activity;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Queued work runs only after super has finished, so each runnable can rely on the
        // fragment's view existing.
        runPendingRunnables();
    }

    /**
     * Wraps the content in a full-size FrameLayout that becomes the state controller's container
     * and starts on the content page. getActivity is used as the context, so this must run while
     * the fragment is attached.
     */
    public View wrapWithStatePages(View contentView) {
        FrameLayout stateContainer = new FrameLayout(getActivity());
        stateContainer.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        getStateController().setContainer(stateContainer);
        getStateController().showContent();
        return stateContainer;
    }

    /**
     * Walks from the last index down and removes each runnable after it runs, so runnables run
     * newest-first and the lower, unvisited indices stay in place.
     */
    private void runPendingRunnables() {
        for (int i = pendingRunnables.size() - 1; i >= 0; i--) {
            Runnable rb = pendingRunnables.get(i);
            rb.run();
            pendingRunnables.remove(rb);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.logInfo(getClass().getName() + " onActivityCreated");
        // Called only for its check, so a host of the wrong type fails as soon as the activity
        // exists rather than at first use.
        getBaseActivity();
    }

    @Override
    public void onDestroyView() {
        LogUtils.logInfo(getClass().getName() + " onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        LogUtils.logInfo(getClass().getName() + " onDestroy");
        // Subscriptions are disposed before super.onDestroy, so no Rx callback reaches this
        // fragment after it is destroyed.
        clearDisposables();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        LogUtils.logInfo(getClass().getName() + " onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.logInfo(getClass().getName() + " onStop");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.logInfo(getClass().getName() + " onSaveInstanceState");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every hint change calls one of the hooks, even before the view exists, so subclass hooks
        // must cope with views that are not yet built.
        if (isVisibleToUser) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void onVisible() {
    }

    public void onInvisible() {
    }

    public void addDisposable(io.reactivex.disposables.Disposable disposable) {
        disposables.add(disposable);
    }
    protected void clearDisposables() {
        disposables.dispose();
        disposables.clear();
    }

    private StatePageController stateController;

    /**
     * Overridable factory. It uses getActivity as the context, so the first getStateController
     * call must happen while attached.
     */
    protected StatePageController createStateController() {
        return new StatePageController(getActivity());
    }
    public StatePageController getStateController() {
        if (stateController == null) {
            stateController = createStateController();
        }
        return stateController;
    }

    public void showEmptyView() {
        getStateController().showEmpty();
    }

    public void showLoadingView() {
        getStateController().showLoading();
    }

    public void showContentView() {
        getStateController().showContent();
    }

    public void showErrorView() {
        getStateController().showError();
    }

    /**
     * Defaults to false; subclasses override it.
     */
    public boolean isNeedLoading() {
        return false;
    }

}
