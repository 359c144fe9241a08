package com.meltavex.mobile.tinyclient.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 承载 RenRenWebView 的容器：左右滑动在三个分区（游戏、新鲜事、消息）之间切换。
 */
public class LeftRightScrollRenRenWebView extends FrameLayout {

	/** Sections are numbered 0 to SCREEN_COUNT - 1. */
	private static final int SCREEN_COUNT = 3;

	/**
	 * 分区切换的监听者
	 */
	public static interface OnScrollEventListener {
		/** A switch leaves the given section. */
		public void beginScroll(int oldScreenIndex);

		/** A switch arrives at the given section. */
		public void endScroll(int screenIndex);
	}

	private RenRenWebView mRenRenWebView;
	private OnScrollEventListener mListener;
	private int mCurScreen;

	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private boolean mSwiping;

	public LeftRightScrollRenRenWebView(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRenRenWebView = new RenRenWebView(context);
		addView(mRenRenWebView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}

	public RenRenWebView getRenRenWebView() {
		return mRenRenWebView;
	}

	public void setOnScrollEventListener(OnScrollEventListener listener) {
		mListener = listener;
	}

	/**
	 * Sets the current section without telling the listener.
	 */
	public void setCurScreen(int index) {
		mCurScreen = index;
	}

	public int getCurScreenIndex() {
		return mCurScreen;
	}

	/**
	 * Switches to the given section: the listener hears beginScroll with the old index, then
	 * endScroll with the new one.
	 */
	public void scrollToScreen(int index) {
		int old = mCurScreen;
		if (mListener != null) {
			mListener.beginScroll(old);
		}
		mCurScreen = index;
		if (mListener != null) {
			mListener.endScroll(index);
		}
	}

	/**
	 * Takes the touch from the web view once it moves farther sideways than up or down.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return trackSwipe(ev);
	}

	/**
	 * A swipe of a quarter of the width or more goes one section left or right, within the sections.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (trackSwipe(ev) && ev.getAction() == MotionEvent.ACTION_UP) {
			mSwiping = false;
			float dx = ev.getX() - mDownX;
			if (Math.abs(dx) >= getWidth() / 4) {
				int index = mCurScreen + (dx < 0 ? 1 : -1);
				if (index >= 0 && index < SCREEN_COUNT) {
					scrollToScreen(index);
				}
			}
		}
		return true;
	}

	private boolean trackSwipe(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mDownX);
			if (dx > mTouchSlop && dx > 2 * Math.abs(ev.getY() - mDownY)) {
				mSwiping = true;
			}
			break;
		default:
			break;
		}
		return mSwiping;
	}
}
