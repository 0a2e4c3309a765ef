/*
 * Shows a full-screen, tinted popup holding a single "not like" button placed just left of a
 * tapped anchor view. NotLikePopupBuilder inflates the layout, configures and returns the window,
 * and handles clicks: a tap on the button goes to the caller's listener, and a tap on the root
 * dismisses. show records the anchor's window position and height, registers a global layout
 * listener on the popup root and then shows the window. The first layout pass calls
 * positionAndAnimate, which sets the button's margins and starts its slide-in. The listener
 * installed in the constructor unregisters the layout listener on dismiss.
 */
package com.melvetro.news.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.melvetro.news.R;
import com.melvetro.news.utils.LogUtils;

public class NotLikePopupWindow extends PopupWindow {

	/**
	 * Set by NotLikePopupBuilder.createPopup; show does nothing while it or its views are null.
	 */
	private NotLikePopupBuilder builder;
	/**
	 * Anchor's x and y within its window, filled by show and read by positionAndAnimate.
	 */
	private int[] anchorLocation = new int[2];

	/**
	 * Installed as the dismiss listener in the constructor; it detaches layoutListener so a closed
	 * popup is not repositioned. removeOnGlobalLayoutListener exists only from API 16
	 * (JELLY_BEAN), hence the version check.
	 */
	private OnDismissListener dismissListener = new OnDismissListener() {

		@Override
		public void onDismiss() {
			try {
				if (builder != null
						&& builder.rootView != null && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					builder.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
				}
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}
	};

	/**
	 * Fires on each layout pass of the popup root, but only hands off while the window is showing;
	 * positionAndAnimate itself acts just once.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			if (isShowing()) {
				try {
					positionAndAnimate(builder);
				} catch (Throwable ex) {
					ex.printStackTrace();
				}
			}
		}
	};

	private Context context;
	/**
	 * Anchor height in pixels at the time show ran, used to line up the button's vertical center
	 * with the anchor's.
	 */
	private int anchorHeight = 0;

	public NotLikePopupWindow(Context context) {
		this(context, null);
	}

	public NotLikePopupWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Calls the superclass setter directly, because the override below would also run the
		// detach step immediately.
		super.setOnDismissListener(dismissListener);
	}

	/**
	 * 显示弹出菜单
	 * 
	 * @param parent
	 *            弹出菜单的父控件
	 * @param anchor
	 *            产生弹出菜单的控件
	 */
	public void show(Activity act, View parent, View anchor) {
		// Bails out if createPopup has not linked a builder, since positioning needs both the
		// button and the root.
		NotLikePopupBuilder builder = getBuilder();
		if (builder == null || builder.unlikeView == null || builder.rootView == null) {
			return;
		}
		anchor.getLocationInWindow(anchorLocation);
		anchorHeight = anchor.getHeight();
		// Registered before showing so that the first layout of the newly attached root triggers
		// positioning.
		builder.rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		// Skips showing when the activity is absent or finishing; the listener then stays
		// registered until a dismiss step runs.
		if (act != null && !act.isFinishing()) {
			try {
				showAtLocation(parent, Gravity.LEFT | Gravity.TOP, 0, 0);
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void setOnDismissListener(OnDismissListener onDismissListener) {
		// Replaces the constructor's listener, then runs its detach step once right away, so
		// layoutListener is removed now rather than on dismiss.
		super.setOnDismissListener(onDismissListener);
		dismissListener.onDismiss();
	}

	/**
	 * Lets positionAndAnimate apply margins and animation on the first layout only; it is never
	 * reset, so a window instance is positioned once.
	 */
	private boolean firstLayout = true;

	/**
	 * 重新绘制菜单popup对象
	 * */
	public void positionAndAnimate(NotLikePopupBuilder builder) {

		if (builder == null) {
			return;
		}

		if (!firstLayout) {
			return;
		}
		firstLayout = false;
		int[] menuPosition = new int[2];
		// The root's screen y is subtracted below so that the anchor's top becomes relative to the
		// root.
		builder.rootView.getLocationOnScreen(menuPosition);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) builder.unlikeView.getLayoutParams();
		// Moves the button left by its width plus 5 px so its right edge sits just left of the
		// anchor; yOffset lines up the vertical centers. Example: anchor at x 600, y 800, height
		// 40, button 200 by 60 px, root at screen y 0: left margin 600 - 205 = 395, yOffset 30 -
		// 20 = 10, top margin 800 - 10 - 0 = 790.
		int offset = (int) context.getResources().getDimension(R.dimen.not_like_width) + 5;
		int yOffset = (int) (context.getResources().getDimension(R.dimen.not_like_height)) / 2 - anchorHeight / 2;
		layoutParams.setMargins(anchorLocation[0] - offset, anchorLocation[1] - yOffset
				- menuPosition[1], 0, 0);
		LogUtils.logInfo("anchorView left:" + anchorLocation[0] + " anchorView top:"
				+ anchorLocation[1]);
		builder.unlikeView.setLayoutParams(layoutParams);

		// The slide-in plays once, right after the first placement.
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.push_left_in);
		builder.unlikeView.startAnimation(animation);
	}

	public NotLikePopupWindow.NotLikePopupBuilder getBuilder() {
		return builder;
	}

	public void setBuilder(NotLikePopupWindow.NotLikePopupBuilder builder) {
		this.builder = builder;
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
	}

	/**
	 * Builds the popup and acts as click listener for both the root and the button; call
	 * setOnUnlikeListener and createPopup, then show the returned window.
	 */
	public static class NotLikePopupBuilder implements View.OnClickListener {

		/**
		 * Window created by createPopup, dismissed when the root is tapped.
		 */
		private NotLikePopupWindow popupWindow; // 自身类

		public RelativeLayout animContainer; // 动画的容器
		public ViewGroup rootView; // 布局文件的根view
		/**
		 * 点击“不喜欢”
		 */
		private View.OnClickListener unlikeListener;
		public View unlikeView;

		/**
		 * 背景色
		 */
		private int backgroundColor = 0x33000000;

		/**
		 * Always LEFT here; initViews inflates only for LEFT, so any other value would leave
		 * rootView null and make show return early.
		 */
		private FloatMenuPosition position = FloatMenuPosition.LEFT;

		private Context context;

		public NotLikePopupBuilder(Context context) {
			this.context = context;
		}

		/**
		 * 为menu设置listener
		 */
		public void setOnUnlikeListener(View.OnClickListener listener) {
			unlikeListener = listener;
		}

		/**
		 * 创建菜单，不显示此菜单
		 */
		public NotLikePopupWindow createPopup(int backgroundColor) {
			// Replaces the default color; since the window fills the screen, this color tints
			// everything behind the button.
			this.backgroundColor = backgroundColor;
			popupWindow = new NotLikePopupWindow(context);
			initViews();
			popupWindow.setContentView(rootView);
			popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setBackgroundDrawable(new ColorDrawable(this.backgroundColor));
			// Outside touches reach the popup, and focusable lets it take key input such as back.
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			// Back-link that lets show and positionAndAnimate reach the inflated views.
			popupWindow.setBuilder(this);
			return popupWindow;
		}

		/**
		 * 初始化菜单里面的各个View和ItemView
		 */
		private void initViews() {

			switch (position) {
			case LEFT:
				rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.not_like_popup,
						null);
				animContainer = (RelativeLayout) rootView.findViewById(R.id.rl_anim_container);
				unlikeView = rootView.findViewById(R.id.tv_unlike);

				// Root and button share this builder as listener; onClick tells them apart by id.
				rootView.setOnClickListener(this);
				unlikeView.setOnClickListener(this);

				break;
			default:
				break;
			}
		}

		@Override
		public void onClick(View v) {
			// Button taps go only to unlikeListener and do not dismiss; any other view using this
			// listener, which here is the root, dismisses the window.
			switch (v.getId()) {
			case R.id.tv_unlike:
				if (unlikeListener != null) {
					unlikeListener.onClick(v);
				}
				break;
			// 点击弹出菜单之外的部分
			default:
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				break;
			}
		}

	}

}
