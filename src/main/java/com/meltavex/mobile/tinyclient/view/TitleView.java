/*
 * Builds the micro client's title bar in code: an exit image button, a clickable logo, and a tab
 * area holding three equal tabs for the game, feed and news sections. The tab area is a
 * FrameLayout in which a highlight view lies under the row of tab buttons. That highlight starts
 * with width 0 and gets its width and position only when startAnimation is called. Each tab stacks
 * its button and a hidden tip label in one FrameLayout, and updateMsgTips shows or hides the three
 * tips. No click listeners are set here; getters hand out the buttons and the logo.
 */
package com.meltavex.mobile.tinyclient.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavex.mobile.rmsdk.core.utils.LocalizationUtil;
import com.meltavex.mobile.rmsdk.core.utils.ViewUtils;
import com.meltavex.mobile.tinyclient.TinyClientStrings;

/**
 * 微客户端的标题栏：退出按钮、Logo（登录/注销菜单），以及游戏、新鲜事、消息三个分区的标签；
 * 选中的标签下有高亮，标签上显示新消息的提示。
 */
public class TitleView extends LinearLayout {

	/**
	 * Text shown on the feed and game tips when they have something new; the news tip shows a
	 * count instead.
	 */
	private static final String NEW_TIP = "New";

	private ImageButton mExitButton;
	private ImageView mLogoView;
	private View mHighlight;
	private Button mGameButton;
	private Button mFeedButton;
	private Button mNewsButton;
	private TextView mGameTip;
	private TextView mFeedTip;
	private TextView mNewsTip;

	public TitleView(Context context) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		LocalizationUtil loc = LocalizationUtil.getInstance(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// Like every image here, the background comes from the host app's assets; a missing asset
		// gives a null drawable.
		setBackgroundDrawable(ViewUtils.loadNinePatchDrawableFromAsset(context, "topbar"));

		mExitButton = new ImageButton(context);
		mExitButton.setBackgroundDrawable(ViewUtils.loadNinePatchStateButton(context, "rm_action_bt"));
		mExitButton.setImageBitmap(ViewUtils.loadBitmapFromAsset(context, "rm_tiny_exit.png"));
		LayoutParams exitParams = new LayoutParams((int) (54 * density), (int) (34 * density));
		exitParams.leftMargin = (int) (7 * density);
		addView(mExitButton, exitParams);

		mLogoView = new ImageView(context);
		mLogoView.setImageBitmap(ViewUtils.loadBitmapFromAsset(context, "rm_tiny_logo.png"));
		// Made clickable so the ImageView can take taps like a button.
		mLogoView.setClickable(true);
		LayoutParams logoParams = new LayoutParams((int) (54 * density), (int) (34 * density));
		logoParams.leftMargin = logoParams.rightMargin = (int) (7 * density);
		addView(mLogoView, logoParams);

		FrameLayout tabArea = new FrameLayout(context);
		mHighlight = new View(context);
		mHighlight.setBackgroundDrawable(ViewUtils.loadNinePatchDrawableFromAsset(context, "rm_tab_selected"));
		// Added before the tab row so it is drawn beneath the buttons; width 0 keeps it invisible
		// until startAnimation sizes it.
		tabArea.addView(mHighlight, new FrameLayout.LayoutParams(0, FrameLayout.LayoutParams.FILL_PARENT));
		LinearLayout tabs = new LinearLayout(context);
		mGameTip = new TextView(context);
		mGameButton = addTab(tabs, loc.getString(TinyClientStrings.INDEX_TOP_BAR_BUTTON_TITLE), mGameTip);
		mFeedTip = new TextView(context);
		mFeedButton = addTab(tabs, loc.getString(TinyClientStrings.FEED_TOP_BAR_BUTTON_TITLE), mFeedTip);
		mNewsTip = new TextView(context);
		mNewsButton = addTab(tabs, loc.getString(TinyClientStrings.INFO_TOP_BAR_BUTTON_TITLE), mNewsTip);
		tabArea.addView(tabs, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));
		addView(tabArea, new LayoutParams(0, LayoutParams.FILL_PARENT, 1));
	}

	/** A tab: its button, with the tip of new messages at its top right corner. */
	private Button addTab(LinearLayout tabs, String title, TextView tip) {
		FrameLayout tab = new FrameLayout(getContext());
		Button button = new Button(getContext());
		StateListDrawable bg = new StateListDrawable();
		// Pressed shows a translucent white wash, and every other state is transparent so the
		// bar's background shows through. The pressed state must be added first, because
		// StateListDrawable uses the first state that matches, and the empty state matches every
		// state.
		bg.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(0x55ffffff));
		bg.addState(new int[0], new ColorDrawable(Color.TRANSPARENT));
		button.setBackgroundDrawable(bg);
		button.setText(title);
		button.setSingleLine();
		button.setPadding(0, 0, 0, 0);
		button.setTextColor(Color.WHITE);
		button.setTextSize(16.0f);
		tab.addView(button, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));
		tip.setBackgroundDrawable(ViewUtils.loadNinePatchDrawableFromAsset(getContext(), "notice_bg"));
		tip.setTextColor(Color.WHITE);
		tip.setTextSize(12.0f);
		// Tips start hidden; showTip makes one visible only when it is given text.
		tip.setVisibility(View.GONE);
		tab.addView(tip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		tabs.addView(tab, new LayoutParams(0, LayoutParams.FILL_PARENT, 1));
		// The button's parent is the tab FrameLayout, and startAnimation relies on that to find
		// the tab's bounds.
		return button;
	}

	public ImageButton getExitButton() {
		return mExitButton;
	}

	public ImageView getLogoView() {
		return mLogoView;
	}

	public Button getGameButton() {
		return mGameButton;
	}

	public Button getFeedButton() {
		return mFeedButton;
	}

	public Button getNewsButton() {
		return mNewsButton;
	}

	/**
	 * Moves the highlight under the given tab button, sliding from where it was.
	 */
	public void startAnimation(Button button) {
		// The tab is measured rather than the button. Its left is relative to the tab row, which
		// fills the same FrameLayout as the highlight, so it can serve directly as the highlight's
		// left margin.
		View tab = (View) button.getParent();
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mHighlight.getLayoutParams();
		int from = params.leftMargin;
		params.leftMargin = tab.getLeft();
		params.width = tab.getWidth();
		mHighlight.setLayoutParams(params);
		// The highlight moves to its new place at once, and the animation slides it from the old
		// offset to zero: moving from 0 to a tab at 120 px starts at -120. The tabs must already
		// be laid out, since before layout getLeft and getWidth return 0.
		TranslateAnimation anim = new TranslateAnimation(from - tab.getLeft(), 0, 0, 0);
		anim.setDuration(200);
		mHighlight.startAnimation(anim);
	}

	/**
	 * Shows "New" on the feed tab and on the game tab when they have something new, and the count of
	 * news on the news tab.
	 */
	public void updateMsgTips(boolean feedNew, boolean pageNew, int newsCount) {
		// Null text hides a tip and any other text shows it. For example, newsCount 3 shows "3" on
		// the news tab, while 0 or less hides it.
		showTip(mFeedTip, feedNew ? NEW_TIP : null);
		showTip(mGameTip, pageNew ? NEW_TIP : null);
		showTip(mNewsTip, newsCount > 0 ? String.valueOf(newsCount) : null);
	}

	private void showTip(TextView tip, String text) {
		tip.setText(text);
		tip.setVisibility(text == null ? View.GONE : View.VISIBLE);
	}
}
