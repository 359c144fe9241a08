package com.meltavex.mobile.tinyclient.view;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.LinearLayout;

/**
 * 微客户端的根视图：标题栏、导航栏，以及承载 RenRenWebView 的左右滑动容器。
 */
public class RootView extends LinearLayout {

	private TitleView mTitleView;
	private NavigateView mNavigateView;
	private LeftRightScrollRenRenWebView mLeftRightScrollRenRenWebView;

	public RootView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		mTitleView = new TitleView(context);
		addView(mTitleView, barParams());
		mNavigateView = new NavigateView(context);
		addView(mNavigateView, barParams());
		mLeftRightScrollRenRenWebView = new LeftRightScrollRenRenWebView(context);
		addView(mLeftRightScrollRenRenWebView, new LayoutParams(LayoutParams.FILL_PARENT, 0, 1));
	}

	/** The bars are lower in landscape, where height is short. */
	private LayoutParams barParams() {
		boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		float density = getResources().getDisplayMetrics().density;
		return new LayoutParams(LayoutParams.FILL_PARENT, (int) ((landscape ? 40 : 48) * density));
	}

	/**
	 * Rebuilds the bars for a new configuration: a new title bar (the caller binds it again), and the
	 * navigation bar, whose buttons stay bound, resized.
	 */
	public void refreshView() {
		removeView(mTitleView);
		mTitleView = new TitleView(getContext());
		addView(mTitleView, 0, barParams());
		mNavigateView.setLayoutParams(barParams());
	}

	public TitleView getTitleView() {
		return mTitleView;
	}

	public NavigateView getNavigateView() {
		return mNavigateView;
	}

	public LeftRightScrollRenRenWebView getLeftRightScrollRenRenWebView() {
		return mLeftRightScrollRenRenWebView;
	}

	public RenRenWebView getRenRenWebView() {
		return mLeftRightScrollRenRenWebView.getRenRenWebView();
	}
}
