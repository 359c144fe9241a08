/*
 * Shows a screen for publishing a feed entry whose seven text values arrive as intent extras, and
 * makes sure a user is logged in through RMConnectCenter first. start packs the values into the
 * intent and launches the activity. onCreate builds the FeedLayout at once. If no one is logged
 * in, it also starts a login and shows a progress dialog. The login callbacks run on the main
 * thread: success dismisses the dialog and then either rebuilds the layout or refreshes the user
 * name, depending on mHasChangedUser, and cancel closes the screen.
 */
package com.meltavex.mobile.rmsdk.externaltools.feed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.meltavex.mobile.rmsdk.core.RMConnectCenter;
import com.meltavex.mobile.rmsdk.core.utils.LocalizationUtil;
import com.meltavex.mobile.rmsdk.feed.PublishFeedRequest;

public class FeedActivity extends Activity implements RMConnectCenter.LoginListener, View.OnClickListener {
	/**
	 * Keys that start writes and initFeedRequest reads back, so the two must stay in step.
	 */
	public static final String FIELD_TITLE = "title";
	public static final String FIELD_CONTENT = "content";
	public static final String FIELD_URL = "url";
	public static final String FIELD_IMAGE_SRC = "image_src";
	public static final String FIELD_ACTION_NAME = "action_name";
	public static final String FIELD_ACTION_LINK = "action_link";
	public static final String FIELD_MESSAGE = "message";
	
	private RMConnectCenter mConnCenter;
	
	private String mTitle;
	private String mContent;
	private String mImageSrc;
	private String mURL;
	private String mActionName;
	private String mActionLink;
	private String mMessage;
	
	private boolean mHasChangedUser;
	
	private FeedLayout mLayout;
	
	private Button mChgUserBtn;
	private Button mCloseBtn;
	
	private Handler mHandler;
	
	private ProgressDialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Bound to the main looper so the view work in onLoginSuccess runs on the UI thread.
		mHandler = new Handler(getMainLooper());
		
		//获取实例
		mConnCenter = RMConnectCenter.getInstance(this);

		//判断是否已登陆，否则进入登陆逻辑；否则进入FeedLayout流程
		if (!mConnCenter.hasLogin()) {
			mConnCenter.setLoginListener(this);
			mConnCenter.login(this, true);
			
			/*
			 * 登陆过程中，先初始化FeedRequest请求参数，等登陆成功后，再次调用这一方法
			 * 用户取消登陆则直接退出Activity
			 */
			initFeedRequest(getIntent().getExtras());
			initView();
			
			// Stays up over the already built layout until onLoginSuccess dismisses it; onDestroy
			// closes it if login is canceled instead.
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage(LocalizationUtil.getInstance(this).getString("login_logging"));
			mProgressDialog.show();
		} else {
			initFeedRequest(getIntent().getExtras());
			initView();
			mHasChangedUser = true;
		}
	}

	/**
	 * Copies the seven values start put in the bundle; a key absent from the bundle leaves its
	 * field null.
	 */
	private void initFeedRequest(Bundle extras) {
		mTitle = extras.getString(FIELD_TITLE);
		mContent = extras.getString(FIELD_CONTENT);
		mImageSrc = extras.getString(FIELD_IMAGE_SRC);
		mURL = extras.getString(FIELD_URL);
		mActionName = extras.getString(FIELD_ACTION_NAME);
		mActionLink = extras.getString(FIELD_ACTION_LINK);
		mMessage = extras.getString(FIELD_MESSAGE);
	}
	
	private void initView() {
		// Every call makes a fresh layout and replaces the content view, so the buttons are looked
		// up and wired again each time.
		mLayout = new FeedLayout(this, mTitle, mContent, mURL, mImageSrc, mMessage, mActionName, mActionLink);
		setContentView(mLayout);
		
		//获取各个控件
		mCloseBtn = mLayout.getCloseBtn();
		mCloseBtn.setOnClickListener(this);
		
		mChgUserBtn = mLayout.getChangeUserBtn();
		mChgUserBtn.setOnClickListener(this);
	}

	@Override
	public void onLoginSuccess() {		
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if (mProgressDialog != null) 
					mProgressDialog.dismiss();
				
				/*
				 * 自动调起登陆逻辑后，登陆成功会回调onLoginSuccess;
				 * 之后我们再次获取分享内容提交给mLayout，注意只能获取一次，不然更换用户后，Layout会 加载两次
				 */
				if (!mHasChangedUser) {

					// The success of the login that onCreate started rebuilds the layout from the
					// intent extras; the flag, also set when onCreate finds a user logged in, makes
					// every later success, such as after a user change, only refresh the user name
					// so the layout is not loaded twice.
					initFeedRequest(getIntent().getExtras());
					initView();
					
					mHasChangedUser = true;
				} else {
					if (mLayout != null) {
						mLayout.setUserName(mConnCenter.getUsername());
					}
				}
			}
		});
	}

	@Override
	public void onLoginCanceled() {
		// Posted to the UI thread because the cancel callback finishes the activity.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				/*
				 * 取消登陆，关闭页面
				 */
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//更换用户、取消、成功时，科学人人登陆Activity发来的结果
		if (mConnCenter == null)
			mConnCenter = RMConnectCenter.getInstance(this);
		
		// Passes the login screen's result on to the connect center, which is what ends in
		// onLoginSuccess or onLoginCanceled; the center is fetched again if this runs before
		// onCreate set it.
		mConnCenter.onActivityResult(requestCode, resultCode, data);
	}

	
	/*
	 * public method
	 */

	public static void start(Context context, PublishFeedRequest request) {
		// Unpacks the request into the string overload, keeping the same order of arguments.
		start(context, request.getTitle(), request.getContent(), request.getURL(), request.getImageSrc(), 
				request.getActionName(), request.getActionLink(), request.getMessage());
	}
	
	public static void start(Context context, String title, String content, String url, String imgsrc, 
			String action_name, String action_link, String message) {
		Intent intent = new Intent(context, FeedActivity.class);
		Bundle data = new Bundle();
		
		data.putString(FIELD_TITLE, title);
		data.putString(FIELD_CONTENT, content);
		data.putString(FIELD_IMAGE_SRC, imgsrc);
		data.putString(FIELD_URL, url);	
		data.putString(FIELD_ACTION_NAME, action_name);
		data.putString(FIELD_ACTION_LINK, action_link);
		data.putString(FIELD_MESSAGE, message);
		
		intent.putExtras(data);
		
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Buttons are told apart by view id. Changing user logs out any current user and logs in
		// again; because mHasChangedUser is already true by then, that success only updates the
		// shown user name.
		if (v.getId() == mChgUserBtn.getId()) {
			//若以登陆，则需要注销
			if (mConnCenter.hasLogin())
				mConnCenter.logout();
			
			//login
			mConnCenter.setLoginListener(this);
			mConnCenter.login(this, true);
		} else if (v.getId() == mCloseBtn.getId())
			finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Closes a dialog still showing when the activity is destroyed, as after a canceled login,
		// so it does not outlive its window.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
}
