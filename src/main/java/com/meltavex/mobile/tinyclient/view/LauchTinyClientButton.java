package com.meltavex.mobile.tinyclient.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavex.mobile.rmsdk.core.RMConnectCenter;
import com.meltavex.mobile.rmsdk.core.utils.ViewUtils;
import com.meltavex.mobile.tinyclient.RenrenMicroClientCenter;
import com.meltavex.mobile.tinyclient.TinyClientActivity;
import com.meltavex.mobile.tinyclient.utils.TinyClientUtil;

/**
 * 拉起微客户端的按钮
 * 
 */
public class LauchTinyClientButton extends LinearLayout {
	
	public static final String TAG = LauchTinyClientButton.class.getSimpleName();
	
	/**
	 * This threshold is compared with the shorter screen side in dp.
	 */
	private static final int MIN_TAB_WIDTH = 600;
	/**
	 * 小Logo的默认大小
	 */
	private static final int ORG_WIDTH = 64;
	
	/**
	 * 小Logo以平板角度的大小
	 */
	private static final int TAB_WIDTH = 90;

	
	private static final float NORMAL_DENSITY = 1;
	
	/**
	 * 提示消息的背景图
	 */
	private static final String NOTICE_BG = "notice_bg";
	
	/**
	 * 默认的按钮背景
	 */
	private static final String DEFAULT_BUTTON_BACKGROUND = "rm_snap_logo.png";
	
	private Context context;
	
	/** 消息的个数的界面 */
	private TextView mMsgCountTV;
	
	/** 消息计数 */
	private static int messageCount = 0;
	private static boolean mShowNews = false;

	/** 绘制Button的资源 */
	private Drawable mButtonBg;
	
	/** 拉起按钮的大小，单位：像素 */
	private int mWidgetWidth;
	
	/**
	 * Button 的图片
	 */
	private int mButtonImageRes;
	
	/**
	 * 新消息的背景图
	 */
	private Drawable mNoticBg;
	
	private RenrenMicroClientCenter mRenrenMicroClientCenter;
	
	/**
	 * 本地判断是否在平板下
	 */
	private boolean isTab = false;
	
	public LauchTinyClientButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}
	
	public LauchTinyClientButton(Context context) {
		super(context);
		this.init(context);
	}
	
	/**
	 * The size is forced to a square mWidgetWidth in pixels, whatever the parent offers. Raw pixel
	 * values are passed to super as measure specs, and the final size comes from
	 * setMeasuredDimension.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		LOGD("[[onMeasure]] mWidgetWidth = " + mWidgetWidth);
		this.setHorizontalGravity(Gravity.RIGHT);
		super.onMeasure(mWidgetWidth, mWidgetWidth);
		this.setMeasuredDimension(mWidgetWidth, mWidgetWidth);
	}
	
	private void LOGD(String message) {
	}
	
	/**
	 * 使用简单的方法确认是否为平板
	 */
	private void isTab(Activity activity){
		Display display = activity.getWindowManager().getDefaultDisplay();
		int wdithPixels = display.getWidth();
		int heightPixels = display.getHeight();
		
		// The shorter side is used so that the result does not depend on orientation; it is
		// compared in dp.
		int min = (wdithPixels > heightPixels)? heightPixels : wdithPixels;
		if(min / activity.getResources().getDisplayMetrics().density >= MIN_TAB_WIDTH){
			isTab = true;
		}else{
			isTab = false;
		}
		
	}
	
	public void initInfo(String api_key,String secret_key,String app_id) {
		mRenrenMicroClientCenter.setClientInfo(api_key, secret_key, app_id);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// This stops the shared client center when the button leaves the window.
		LOGD("[[LauchTinyClientButton onDetachedFromWindow]] cancel auto fetch message!");
		mRenrenMicroClientCenter.closeTiny();
		super.onDetachedFromWindow();
	}
	
	private void init(Context context) {
		LOGD("[[init]]");
		//取得是否为平板的机器
		if(context instanceof Activity){
			//使用简单的方法确认是否为平板
			isTab((Activity)context);
		}
		
		mRenrenMicroClientCenter = RenrenMicroClientCenter.getInstance(context);
		mRenrenMicroClientCenter.setLauchTinyClientButton(this);

		//缩放图片到当前设备上适应的大小
		float scale = getResources().getDisplayMetrics().density;
		// For example, on a tablet at density 2.0, 90 dp becomes 180 px. On a phone at density
		// 1.5, 64 dp becomes 96 px.
		mWidgetWidth = (int) (((isTab)? TAB_WIDTH : ORG_WIDTH) * scale);
		
		this.context = context;
		mNoticBg = ViewUtils.loadNinePatchDrawableFromAsset(context,NOTICE_BG);
		mMsgCountTV = new TextView(context);
		mMsgCountTV.setBackgroundDrawable(mNoticBg);
		
		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutparams.gravity = Gravity.TOP | Gravity.RIGHT;
		mMsgCountTV.setLayoutParams(layoutparams);
		mMsgCountTV.setGravity(Gravity.CENTER);
		mMsgCountTV.setTextSize(12.0f);
		mMsgCountTV.setTextColor(Color.WHITE);
		int padding = (int) (3 * scale);
		mMsgCountTV.setPadding(padding, 0, padding, 0);
		addView(mMsgCountTV);
		
		// This is called before the background is set, and setBackground calls it again.
		updateTipsShow();
		
		setOnClickListener(listener);
		
		setBackground();
		
		//尝试从本地读取 ClientInfo
		try {
			// Manifest meta-data keys apiKey, secret and appId are read here. A missing appId
			// reads as 0, so "0" is passed on.
			ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA );
			Bundle bundle = applicationInfo.metaData;
			if (null != bundle) {
				String apiKey = bundle.getString("apiKey");
				String secret = bundle.getString("secret");
				int appId = bundle.getInt("appId");
				initInfo(apiKey, secret, String.valueOf(appId));
			}
		} catch (PackageManager.NameNotFoundException e) {
			//读取失败时忽略
		}
	}
	
	private void updateTipsShow() {
		LOGD("[[updateTipsShow]]");
		if (messageCount > 0) {
			mMsgCountTV.setVisibility(View.VISIBLE);
			mMsgCountTV.setText(String.valueOf(messageCount));
		} else if(mShowNews) {
			mMsgCountTV.setVisibility(View.VISIBLE);
			mMsgCountTV.setText("New");
		} else {
			mMsgCountTV.setVisibility(View.GONE);
		}
	}
	
	private View.OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			
			sendActionLog();
			
			Intent intent = new Intent(context, TinyClientActivity.class);
			// When unread messages exist, the activity opens on the news section. Otherwise it
			// opens on the game section.
			intent.putExtra(TinyClientActivity.START_INDEX,
					(messageCount > 0) ? TinyClientActivity.NEWS_INDEX : TinyClientActivity.GAME_INDEX);
			context.startActivity(intent);
		}
	};
	
	/**
	 * The action code depends on login state, then on the message count, then on the "New" flag.
	 * While logged out, the count is not considered.
	 */
	private void sendActionLog() {
		//从 RMConnectCenter 判断是否 login
		boolean isLogin = RMConnectCenter.getInstance(context).hasLogin();
		String actionCode = null;
		if(!isLogin) {
			if(mShowNews) {
				actionCode = "120001";
			}else {
				actionCode = "120002";
			}
		}else {
			if(messageCount > 0) {
				actionCode = "120004";
			}else if(mShowNews) {
				actionCode = "120003";
			}else {
				actionCode = "120005";
			}
		}
		
		if (actionCode != null) {
			TinyClientUtil.sendActionLogForLogin(actionCode,context);
		}
		
	}
	
	/**
	 * The custom resource is only tried when mButtonBg is already non-null. mButtonBg starts as
	 * null, so the first call always uses the default asset, rounded and scaled to mWidgetWidth.
	 * If the resource fails to load, the code falls back to the default asset again.
	 */
	private void setBackground() {
		//如果没有设定 mButtonImage 则读取默认的按钮
		if(mButtonBg == null || (mButtonBg = this.loadDrawableOutSide(mButtonImageRes)) == null) {
			//从默认的的资源文件中取得按钮的背景
			Bitmap image = ViewUtils.loadBitmapFromAsset(getContext(),DEFAULT_BUTTON_BACKGROUND);
			mButtonBg = new BitmapDrawable(ImageUtils.getRoundedCornerBitmap(image, 0.5f, mWidgetWidth));
		}
		
		//设定图片背景
		if(mButtonBg != null) {
			setBackgroundDrawable(mButtonBg);
		}
		
		//重新刷新消息提示的显示
		updateTipsShow();
	}
	
	/**
	 * Any failure, such as an invalid resource id like the default 0, yields null instead of
	 * throwing.
	 */
	private Drawable loadDrawableOutSide(int image) {
		Drawable result = null;
		try {
			result = getContext().getResources().getDrawable(image);
		}catch (Exception e) {
			
		}
		
		return result;
	}

	public void setButtonImage(int buttonImage) {
		this.mButtonImageRes = buttonImage;
		setBackground();
	}
	
	/**
	 * The lock is on this instance, but the fields it writes are static. Calls made through
	 * different instances are therefore not serialised against each other.
	 */
	public synchronized void setMessageCount(boolean showNews,int count) {
		LOGD("[[setMessageCount]] showNews = " + showNews);
		LOGD("[[setMessageCount]] messageCount = " + count);
		LauchTinyClientButton.messageCount = count;
		mShowNews = showNews;
		updateTipsShow();
	}
}
