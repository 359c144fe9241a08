/*
 * Builds the micro client's horizontal navigation bar from asset images: three equal-width image
 * buttons for back, refresh and publishing a status, over a nine-patch background. No listeners
 * are set here; the getters hand the buttons out to be bound elsewhere.
 */
package com.meltavex.mobile.tinyclient.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.meltavex.mobile.rmsdk.core.utils.ViewUtils;

/**
 * 微客户端的导航栏：后退、刷新和发布状态按钮。
 */
public class NavigateView extends LinearLayout {

	private ImageButton mBackButton;
	private ImageButton mRefreshButton;
	private ImageButton mPublishStatusButton;

	public NavigateView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundDrawable(ViewUtils.loadNinePatchDrawableFromAsset(context, "rm_navigate_bg"));
		mBackButton = addButton(context, "rm_nav_back.png");
		mRefreshButton = addButton(context, "rm_nav_refresh.png");
		mPublishStatusButton = addButton(context, "rm_nav_status.png");
	}

	/**
	 * Each button shares the same pressed and normal nine-patch background, differing only in its
	 * icon image.
	 */
	private ImageButton addButton(Context context, String image) {
		float density = context.getResources().getDisplayMetrics().density;
		ImageButton button = new ImageButton(context);
		button.setBackgroundDrawable(ViewUtils.loadNinePatchStateButton(context, "rm_action_bt"));
		button.setImageBitmap(ViewUtils.loadBitmapFromAsset(context, image));
		// Sizes are in dp scaled by screen density: at density 2.0, for example, a button is 68 px
		// high with 14 px margins on each side. Width 0 with weight 1 shares the bar's width
		// equally among the three.
		LayoutParams params = new LayoutParams(0, (int) (34 * density), 1);
		params.leftMargin = params.rightMargin = (int) (7 * density);
		addView(button, params);
		return button;
	}

	public ImageButton getBackButton() {
		return mBackButton;
	}

	public ImageButton getRefreshButton() {
		return mRefreshButton;
	}

	public ImageButton getPublishStatusButton() {
		return mPublishStatusButton;
	}
}
