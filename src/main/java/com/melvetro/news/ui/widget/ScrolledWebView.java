/*
 * A WebView that can report vertical scroll changes and touch phases through listener fields,
 * while keeping normal WebView scrolling. onScrollChanged passes the change and the new offset to
 * an OnScrollChangedListener when one is set. onTouchEvent feeds every event into a lazily
 * obtained VelocityTracker, reports down, move and up to a non-null ScrollTouchListener, and lets
 * that listener swallow a move by returning true; otherwise the event goes on to the WebView. The
 * tracker is released on up or cancel and obtained again on the next event.
 */
package com.melvetro.news.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import com.melvetro.news.utils.LogUtils;

/**
 * 可监听滚动和触摸事件的WebView
 */
public class ScrolledWebView extends WebView {

	private OnScrollChangedListener scrollListener;
	private ScrollTouchListener touchListener;

	/**
	 * Upper bound, in pixels per second, for velocities computed from the tracker.
	 */
	private int maxFlingVelocity;

	/*
	 * 当前View是否消耗touch事件
	 */
	private boolean interceptEnabled = true;

	public ScrolledWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maxFlingVelocity = ViewConfiguration.get(context).getMaximumFlingVelocity();
	}

	public ScrolledWebView(Context context) {
		super(context);
		maxFlingVelocity = ViewConfiguration.get(context).getMaximumFlingVelocity();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if (scrollListener != null) {
			// dy is old minus new offset, so it is positive when scrolling back toward the top:
			// going from 300 to 250 gives dy 50 and scrollY 250.
			scrollListener.onScrolled(oldt - t, t);
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}

	public static interface OnScrollChangedListener {
		void onScrolled(int dy, int scrollY);
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
	}

	@Override
	protected int computeVerticalScrollRange() {
		return super.computeVerticalScrollRange();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When interception is off this returns false, so a gesture is never taken from children.
		if (interceptEnabled) {
			return super.onInterceptTouchEvent(ev);
		}
		return false;
	}

	/**
	 * @return 返回true，表示消耗了本次touch事件
	 * */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean needDispatch = false;
		final int action = ev.getAction();
		// Recorded before the switch so the tracker already holds this event, including the first
		// down, when velocity is computed.
		trackVelocity(ev);
		VelocityTracker velocityTracker = this.velocityTracker;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			touchEnded = false;
			downY = ev.getY();
			if (touchListener != null) {
				touchListener.onDown(ev);
			}
			// Id of the first finger; later velocity reads use it.
			pointerId = ev.getPointerId(0);
			break;

		case MotionEvent.ACTION_MOVE:
			touchEnded = false;
			moveY = ev.getY();
			// Units of 1000 give pixels per second, capped at maxFlingVelocity.
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			xVelocity = velocityTracker.getXVelocity(pointerId);
			yVelocity = velocityTracker.getYVelocity(pointerId);
			LogUtils.logDebug("VelocityTracker WebView X=" + xVelocity + " Y=" + yVelocity);
			// A listener returning true consumes the move: false is returned without passing the
			// event to the WebView, so it does not scroll for that move.
			if (touchListener != null && touchListener.onMove(ev)) {
				return needDispatch;
			}
			break;

		case MotionEvent.ACTION_UP:
			touchEnded = true;
			upY = ev.getY();
			if (touchListener != null) {
				touchListener.onUp(ev);
			}
			// Tracker released at gesture end; trackVelocity obtains a fresh one on the next
			// event.
			recycleVelocityTracker();
			break;

		case MotionEvent.ACTION_CANCEL:
			recycleVelocityTracker();
			break;
		}
		boolean handled = false;
		// The WebView receives the event only while interceptEnabled is set; otherwise it is
		// reported as unhandled.
		if (interceptEnabled) {
			handled = super.onTouchEvent(ev);
		}

		return handled;
	}

	private VelocityTracker velocityTracker;
	private float xVelocity;
	private float yVelocity;
	private int pointerId;

	/**
	 * 是否已经结束了
	 */
	private boolean touchEnded = false;
	float downY = 0;
	float moveY = 0;
	float upY = 0;

	public static interface ScrollTouchListener {
		boolean onDown(MotionEvent ev);

		boolean onMove(MotionEvent ev);

		boolean onUp(MotionEvent ev);
	}

	/**
	 * Lazily obtains a pooled tracker and adds the event; paired with recycleVelocityTracker.
	 */
	private void trackVelocity(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
	}

	// 释放手势计算器
	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.clear();
			velocityTracker.recycle();
			// Nulling after recycle keeps the returned tracker from being used again.
			velocityTracker = null;
		}
	}
}
