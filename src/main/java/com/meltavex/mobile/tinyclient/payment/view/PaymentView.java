package com.meltavex.mobile.tinyclient.payment.view;

import java.util.List;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltavex.mobile.rmsdk.core.utils.LocalizationUtil;
import com.meltavex.mobile.rmsdk.core.utils.ToastUtils;
import com.meltavex.mobile.rmsdk.core.utils.ViewUtils;
import com.meltavex.mobile.tinyclient.view.RenRenWebView;

/**
 * 支付的 {@link View}
 * 
 * 
 */
public class PaymentView extends RelativeLayout {

	private static final String PAYMENT_CONTACT_NUMBER = "400-555-0100";

	private static final String NOT_SUPPORT_CALL_FUNCTION = "not_support_call_function";

	/**
	 * 支付界面底部 TextView 的文字
	 */
	private static final String PAYMENT_ACTIVITY_BOTTOM_TEXT = "payment_activity_bottom_text";

	/**
     * 支付界面的标题
     */
    private static final String PAYMENT_ACTIVITY_TITLE = "payment_activity_title";

	/**
	 * 页面加载出错
	 */
	private static final String PAYMENT_LOADING_ERROR = "payment_loading_error";

	/**
	 * Loading 的字样
	 */
	private static final String PAYMENT_LOADING_STRING = "payment_loading_string";
	
	public static final int STATE_LOADING = 0;
	public static final int STATE_ERROR = 1;
	public static final int STATE_WEB = 2;
	
	private float mDensity = 0.0f;
	
	/**
	 * 支付界面顶部的 Title 组件。。。
	 */
	private RelativeLayout mTitleView;
	
	/**
	 * 支付界面关闭按钮
	 */
	private Button mCloseButton;
	
	/**
	 * 支付界面底部导航栏
	 */
	private RelativeLayout mBottomView;
	
	/**
	 * 支付界面的 PaymentWebView
	 */
	private RenRenWebView mPaymentWebView;
	
	/**
	 * 页面加载的前的 ProgressBar
	 */
	private RelativeLayout mProgressBarView;
	
	/**
	 * 加载出错的时候显示
	 */
	private RelativeLayout mErrorView;
	
	/**
	 *加入LogView 方示调试过程中异常界面不容易显示
	 */
	private RelativeLayout mDebugView;
	
	/**
	 *加入LogTextView 方示方示调试过程中异常界面不容易显示
	 */
	private TextView mLogView;
	
	/**
	 * initView must run before setUiForState, because setUiForState dereferences the three content
	 * views that initView creates.
	 */
	public PaymentView(Context context) {
		super(context);
		initView();
		setUiForState(STATE_LOADING);
	}

	public PaymentView(Context context, AttributeSet attrs) {
		super(context,attrs);
		initView();
		setUiForState(STATE_LOADING);
	}
	
	public Button getCloseButton(){
		return mCloseButton;
	}
	
	public RenRenWebView getPaymentWebView(){
		return mPaymentWebView;
	}
	
	/**
	 * Each known state shows exactly one of the web view, progress view and error view. Any other
	 * value is ignored and the current visibility stays.
	 */
	public void setUiForState(int state){
		switch (state) {
		case STATE_LOADING:
			mPaymentWebView.setVisibility(View.GONE);
			mProgressBarView.setVisibility(View.VISIBLE);
			mErrorView.setVisibility(View.GONE);
			break;
		case STATE_ERROR:
			mPaymentWebView.setVisibility(View.GONE);
			mProgressBarView.setVisibility(View.GONE);
			mErrorView.setVisibility(View.VISIBLE);
			break;
		case STATE_WEB:
			mPaymentWebView.setVisibility(View.VISIBLE);
			mProgressBarView.setVisibility(View.GONE);
			mErrorView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * mLogView is never assigned in this class, so this is a no-op unless something sets it. The
	 * null check keeps it from throwing.
	 */
	public void log(String log){
		if(mLogView != null){
			mLogView.append(log);
		}
	}
	
	private void initView(){
		mDensity = this.getContext().getResources().getDisplayMetrics().density;
		final LocalizationUtil loc = LocalizationUtil.getInstance(getContext());
		
		Drawable bg = ViewUtils.loadNinePatchDrawableFromAsset(getContext(), "rm_login_background");
		this.setBackgroundDrawable(bg);
		
		//添加 TitleView;
		int height = (int) (44 * mDensity);
		LayoutParams titleBarParams = new LayoutParams(LayoutParams.FILL_PARENT,height);
		mTitleView = new RelativeLayout(getContext());
		// The id 2000 is referenced by the BELOW rules of the web, progress and error views.
		// Changing it here requires changing it there too.
		mTitleView.setId(2000);
		titleBarParams.addRule(ALIGN_PARENT_TOP);
		mTitleView.setLayoutParams(titleBarParams);
		Drawable titleBarBg = ViewUtils.loadNinePatchDrawableFromAsset(getContext(), "topbar");
		mTitleView.setBackgroundDrawable(titleBarBg);
		
		//在TitleView 里添加 Logo
		RelativeLayout.LayoutParams logoLayoutParams = new RelativeLayout.LayoutParams((int)(54 * mDensity) ,(int)(34 * mDensity));
		logoLayoutParams.leftMargin = (int) (7 * mDensity);
		logoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		logoLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		ImageView logoImage = new ImageView(getContext());
		logoImage.setLayoutParams(logoLayoutParams);
		Bitmap logo = ViewUtils.loadBitmapFromAsset(getContext(), "rm_logo_land.png");
		logoImage.setImageBitmap(logo);
		mTitleView.addView(logoImage);
		
		//在 TitleView 里添加文字
		RelativeLayout.LayoutParams titleTextLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleTextLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		TextView titleText = new TextView(getContext());
		titleText.setLayoutParams(titleTextLayoutParams);
		titleText.setText(loc.getString(PAYMENT_ACTIVITY_TITLE));
		titleText.setTextColor(Color.WHITE);
		titleText.setTextSize(18.0f);
		mTitleView.addView(titleText);
		
		//添加关闭按钮
		mCloseButton = new Button(getContext());
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
				(int)(65 * mDensity), (int)(34 * mDensity));
		closeParams.rightMargin = (int) (7 * mDensity);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		mCloseButton.setLayoutParams(closeParams);
		StateListDrawable closeBtnBg = ViewUtils.loadNinePatchStateButton(getContext(), "rm_action_bt");
		mCloseButton.setBackgroundDrawable(closeBtnBg);
		mCloseButton.setText(loc.getString("send_reg_sms_cancal_button_title"));
		mCloseButton.setTextSize(15.0f);
		mCloseButton.setTextColor(Color.WHITE);
		mTitleView.addView(mCloseButton);

		//添加底部导航栏
		LayoutParams bottomBarParams = new LayoutParams(LayoutParams.FILL_PARENT, (int) (44 * mDensity));
		mBottomView = new RelativeLayout(getContext());
		// The id 2001 is referenced by the ABOVE rules of the three content views, which are
		// placed between the title and bottom bars.
		mBottomView.setId(2001);
		bottomBarParams.addRule(ALIGN_PARENT_BOTTOM);
		mBottomView.setLayoutParams(bottomBarParams);
		Drawable bottomBarBg = ViewUtils.loadNinePatchDrawableFromAsset(getContext(), "rm_navigate_bg");
		mBottomView.setBackgroundDrawable(bottomBarBg);
		mBottomView.setClickable(true);
		mBottomView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//查看设备是否提供了 Dialer 的相关功能
				boolean isSupportCall = false;
				// The dial intent only opens the dialer with the number filled in, so no call
				// permission is needed. The activity query is done first so that devices with no
				// dialer get a toast instead of an ActivityNotFoundException.
				Intent intent = new Intent("android.intent.action.DIAL",Uri.parse("tel:"+PAYMENT_CONTACT_NUMBER));
				List<ResolveInfo> apps = getContext().getPackageManager().queryIntentActivities(intent, 0);
				if( apps.size() != 0){
					isSupportCall = true;
				}
				
				//如果支持 Call 功能 则启动拨打电话的界面
				if(isSupportCall){
					getContext().startActivity(intent);
				}
				//如果不支持 Call 功能 则给 Toast 提示
				else{
					String msg = loc.getString(NOT_SUPPORT_CALL_FUNCTION);
	                ToastUtils.getInstance(getContext()).showTips(msg);
				}
			
			}
		});
		
		//在底部导航栏中添加文字
		TextView frontText = new TextView(getContext());
		RelativeLayout.LayoutParams frontTextLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		frontText.setLayoutParams(frontTextLayoutParams);
		frontText.setText(loc.getString(PAYMENT_ACTIVITY_BOTTOM_TEXT));
		frontText.setTextColor(Color.BLACK);
		frontText.setTextSize(14);
		
		TextView backText = new TextView(getContext());
		RelativeLayout.LayoutParams backTextLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		backText.setLayoutParams(backTextLayoutParams);
		backText.setText(PAYMENT_CONTACT_NUMBER);
		backText.setTextColor(Color.BLUE);
		backText.setTextSize(14);
		
		LinearLayout bottomTextLayout = new LinearLayout(getContext());
		bottomTextLayout.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams bottomTextLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		bottomTextLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		bottomTextLayout.setLayoutParams(bottomTextLayoutParams);
		bottomTextLayout.addView(frontText);
		bottomTextLayout.addView(backText);
		mBottomView.addView(bottomTextLayout);

		//创建 PaymentWebView
		mPaymentWebView = new RenRenWebView(getContext());
		RelativeLayout.LayoutParams webviewLayout = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		webviewLayout.addRule(RelativeLayout.BELOW,2000);
		webviewLayout.addRule(RelativeLayout.ABOVE, 2001);
		mPaymentWebView.setLayoutParams(webviewLayout);
		
		//创建加载的时候的 ProgressBar View 
		ImageView progressBar = new ImageView(getContext());
		RelativeLayout.LayoutParams progressBarLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		progressBarLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar.setLayoutParams(progressBarLayoutParams);
		//设置转动的图片
		Bitmap rotateImg = ViewUtils.loadBitmapFromAsset(getContext(), "load_icon.png");
		progressBar.setImageBitmap(rotateImg);
		//设置动画
        Animation rotateAnimation = new RotateAnimation(0, 360, (float)(rotateImg.getWidth()*0.5*mDensity), (float)(rotateImg.getHeight()*0.5*mDensity));
        rotateAnimation.setDuration(1500);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(getContext(), android.R.anim.linear_interpolator);
        rotateAnimation.setStartOffset(0);
        //启动动画 
        progressBar.startAnimation(rotateAnimation);
        
        progressBar.setId(5000);
		
		//Loading
		TextView loadingTv = new TextView(getContext());
		loadingTv.setText(loc.getString(PAYMENT_LOADING_STRING));
		RelativeLayout.LayoutParams loadingTvLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// The loading text is placed relative to the progress image by id 5000. The id must be set
		// before this rule is built, and it is, on the line above.
		loadingTvLayoutParams.addRule(RelativeLayout.ABOVE, progressBar.getId());
		// This margin is in raw pixels, not density-scaled like the other sizes.
		loadingTvLayoutParams.setMargins(0, 0, 0, 20);
		loadingTv.setLayoutParams(loadingTvLayoutParams);
		loadingTv.setGravity(Gravity.CENTER);
		
		
		//最终的 ProgressBar 布局
		mProgressBarView = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams progressBarViewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		progressBarViewLayoutParams.addRule(RelativeLayout.BELOW,2000);
		progressBarViewLayoutParams.addRule(RelativeLayout.ABOVE, 2001);
		mProgressBarView.setLayoutParams(progressBarViewLayoutParams);
		mProgressBarView.addView(progressBar);
		mProgressBarView.addView(loadingTv);
		
		//错误界面。。。
		TextView errorTextView = new TextView(getContext());
		errorTextView.setText(loc.getString(PAYMENT_LOADING_ERROR));
		RelativeLayout.LayoutParams errorTvLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		errorTvLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		errorTextView.setLayoutParams(errorTvLayoutParams);
		
		mErrorView = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams errorViewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		errorViewLayoutParams.addRule(RelativeLayout.BELOW,2000);
		errorViewLayoutParams.addRule(RelativeLayout.ABOVE, 2001);
		mErrorView.setLayoutParams(errorViewLayoutParams);
		mErrorView.addView(errorTextView);
		
		// In a RelativeLayout the later children draw on top. The three content views share the
		// area between the bars, and setUiForState keeps only one of them visible.
		addView(mTitleView);
		addView(mBottomView);
		addView(mPaymentWebView);
		addView(mProgressBarView);
		addView(mErrorView);
	}
}
