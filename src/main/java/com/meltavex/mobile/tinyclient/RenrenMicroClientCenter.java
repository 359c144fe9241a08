package com.meltavex.mobile.tinyclient;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.meltavex.mobile.rmsdk.async.ResponseListener;
import com.meltavex.mobile.rmsdk.core.PrivilegeUtil;
import com.meltavex.mobile.rmsdk.core.PrivilegeUtil.PRIVILEGE_TYPE;
import com.meltavex.mobile.rmsdk.core.RMConnectCenter;
import com.meltavex.mobile.rmsdk.core.RMConnectCenter.AuthVerifyListener;
import com.meltavex.mobile.rmsdk.core.RMConnectCenter.LoginListener;
import com.meltavex.mobile.rmsdk.core.base.RequestBase;
import com.meltavex.mobile.rmsdk.core.base.ResponseBase;
import com.meltavex.mobile.rmsdk.core.base.UserInfo;
import com.meltavex.mobile.rmsdk.core.exception.RRException;
import com.meltavex.mobile.rmsdk.news.GetClientCountRequest;
import com.meltavex.mobile.rmsdk.news.GetClientCountResponse;
import com.meltavex.mobile.tinyclient.utils.TinyClientUtil;
import com.meltavex.mobile.tinyclient.view.LauchTinyClientButton;
import com.meltavex.mobile.tinyclient.view.TitleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RenrenMicroClientCenter implements ResponseListener<GetClientCountResponse> {
	private static final String ACTION_MSG = "com.meltavex.mobile.tiny.msg";
		
	private static final boolean DEBUG = false;
	private static final String TAG = "RenRenTinyCenter";
	
	private static final PRIVILEGE_TYPE[] TINY_CLIENT_DEFAULT_PRIVILEGE = {PRIVILEGE_TYPE.read_login_info, PRIVILEGE_TYPE.maintain_main_page};

	private Context mContext;
	private RMConnectCenter mRMConnectCenter;
	private LauchTinyClientButton mLauchTinyClientButton;
	
	private TitleView mTitleView;
	public static class UpdateTime {
		// feed
		public long lastFeedUpdateLoaclTime;
		public long lastFeedUpdateServerTime = 0;
		public long firstFeedFetchServerTime;

		public void adjustLastFeedUpdateServerTime() {
			long curTime = System.currentTimeMillis();
			if (lastFeedUpdateLoaclTime != 0) {
				if (lastFeedUpdateServerTime == 0) {
					lastFeedUpdateServerTime = firstFeedFetchServerTime + (curTime - lastFeedUpdateLoaclTime);
				} else {
					lastFeedUpdateServerTime += curTime - lastFeedUpdateLoaclTime;
				}
			} else {
				lastFeedUpdateServerTime = curTime;
			}
			lastFeedUpdateLoaclTime = curTime;
			LOGD("[[adjustLastPageUpdateServerTime]] server last time = " + TinyClientUtil.formatTime(lastFeedUpdateServerTime));
		}

		// page
		public long lastPageUpdateLocalTime;
		public long lastPageUpdateServerTime = 0;
		public long firstPageFetchServerTime;

		public void adjustLastPageUpdateServerTime() {
			long curTime = System.currentTimeMillis();
			if (lastPageUpdateLocalTime != 0) {
				if (lastPageUpdateServerTime == 0) {
					lastPageUpdateServerTime = firstPageFetchServerTime
							+ (curTime - lastPageUpdateLocalTime);
				} else {
					lastPageUpdateServerTime += curTime - lastPageUpdateLocalTime;
				}
			} else {
				lastPageUpdateServerTime = curTime;
			}
			lastPageUpdateLocalTime = curTime;
			LOGD("[[adjustLastPageUpdateServerTime]] server last time = " + TinyClientUtil.formatTime(lastPageUpdateServerTime));
		}
	}
	
	private UpdateTime mUpdateTime;
	private GetClientCountResponse mResponse;
	private long interval = 60 * 1000;
	
	private static RenrenMicroClientCenter gRenrenMicroClientCenter;
	
	private UpdateMsgBCR mUpdateMsgBCR = new UpdateMsgBCR();
	
	private class UpdateMsgBCR extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			LOGD("onReceive update the msg count");
			GetClientCountRequest req = new GetClientCountRequest.Builder(mUpdateTime.lastFeedUpdateServerTime
					, mUpdateTime.lastPageUpdateServerTime).create();
			
			RMConnectCenter.getInstance(mContext).request(req, RenrenMicroClientCenter.this);
		}
	};
	
	private RenrenMicroClientCenter(Context context) {
		mContext = context;
		mRMConnectCenter = RMConnectCenter.getInstance(context);
		mUpdateTime = new UpdateTime();
		
		IntentFilter updateMsgFilter = new IntentFilter();
        updateMsgFilter.addAction(ACTION_MSG);
     
        LOGD("[[RenrenTinyClient]] registerReceiver ");
        mContext.getApplicationContext().registerReceiver(mUpdateMsgBCR, updateMsgFilter);
        
	}
	
	public static synchronized RenrenMicroClientCenter getInstance(Context context) {
		if (null == gRenrenMicroClientCenter) {
			gRenrenMicroClientCenter = new RenrenMicroClientCenter(context);
		}
		
		return gRenrenMicroClientCenter;
	}
	
	public UpdateTime getUpdateTime() {
		return mUpdateTime;
	}
	
	public GetClientCountResponse getClientCountResponse() {
		return mResponse;
	}
	
	public void setClientInfo(String api_key, String secret_key, String app_id) {

		LOGD("[[setClientInfo]]");

		mRMConnectCenter.setClientInfo(api_key, secret_key, app_id);
		if (null != mLauchTinyClientButton) {
			startAutoFetchMsg();
		} else {
			cancelAutoFetchMsg();
		}
	}
	
	/**
	 * Takes the access token and scope handed over in the launching intent.
	 * @param activity
	 */
	public void initFromLauncher(final Activity activity) {
		LOGD("[micro client]: get param from intent");
		if(activity != null) {
			Intent intent = activity.getIntent();
			if(intent != null) {
				final String accessToken = intent.getStringExtra("access_token");
				final String scope = intent.getStringExtra("scope");
				if(!TextUtils.isEmpty(accessToken)) {
					LOGD("[micro client]: get access token : " + accessToken + " scope : " + scope);
					new Thread() {
						public void run() {
							mRMConnectCenter.logout();
							mRMConnectCenter.setAccessToken(accessToken);
							mRMConnectCenter.initOAuthRequest(scope, true, true);
							LOGD("[micro client]: set accesstoken, verify complete");
						};
					}.start();
				}
			}
		}
	}

    public void initOAuthRequest(PRIVILEGE_TYPE privileges[], boolean dialogLogin, boolean needSessionCheck) {
        List<PRIVILEGE_TYPE> ps = new ArrayList<PRIVILEGE_TYPE>();
        List<PRIVILEGE_TYPE> psArray = null;
    	if (null != privileges) {
    		psArray = Arrays.asList(privileges);
    	}
    	
    	if (null != psArray) {
    		ps.addAll(psArray);
    	}
    	for (PRIVILEGE_TYPE aPrivilege : TINY_CLIENT_DEFAULT_PRIVILEGE) {
    		if (null == psArray || !psArray.contains(aPrivilege)){
    			ps.add(aPrivilege);
    		}
    	}

    	String requestScopes = PrivilegeUtil.getPrivileageScopes(ps);
    	mRMConnectCenter.initOAuthRequest(requestScopes, dialogLogin, needSessionCheck);
    }

	public void setTitleView(TitleView titleView) {
		mTitleView = titleView;
	}

	public void setLauchTinyClientButton(
			LauchTinyClientButton launchTinyclientButton) {
		mLauchTinyClientButton = launchTinyclientButton;
		if (null != mLauchTinyClientButton && !TextUtils.isEmpty(mRMConnectCenter.getApiKey()) 
				&& !TextUtils.isEmpty(mRMConnectCenter.getSecret()) && !TextUtils.isEmpty(mRMConnectCenter.getAppId())) {
			startAutoFetchMsg();
		} else {
			cancelAutoFetchMsg();
		}
	}
	
	public  boolean isLogin() {
		return mRMConnectCenter.hasLogin();
	}

	public void closeTiny() {
		LOGD("[[closeTiny]] unRegisterReceiver ");
		cancelAutoFetchMsg();
	}

	public void clearFeedCount() {
		LOGD("[[clearFeedCount]]");
		if (mResponse != null && null != mTitleView) {
			Handler handler = new Handler(mContext.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					mResponse.setHome_feed_count(0);
					updateTotalMsgTipsShow();
				}
			});
		}
	}

	public void clearNewsCount() {
		LOGD("[[clearNewsCount]]");
		if (mResponse != null && null != mTitleView) {
			Handler handler = new Handler(mContext.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					mResponse.setApp_invite_count(0);
					mResponse.setFriend_request_count(0);
					mResponse.setGossip_reply_count(0);
					updateTotalMsgTipsShow();
				}
			});
		}
	}

	public void clearPageCount() {
		LOGD("[[clearPageCount]]");
		if (mResponse != null && null != mTitleView) {
			Handler handler = new Handler(mContext.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					mResponse.setApp_page_feed_count(0);
					updateTotalMsgTipsShow();
				}
			});
		}
	}

	public void clearTotalMsgTips() {
		LOGD("[[clearTotalMsgTips]]");
		if (mResponse != null && null != mTitleView) {
			Handler handler = new Handler(mContext.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					mResponse.setGossip_reply_count(0);
					mResponse.setHome_feed_count(0);
					mResponse.setApp_invite_count(0);
					mResponse.setApp_page_feed_count(0);
					mResponse.setFriend_request_count(0);

					updateTotalMsgTipsShow();
				}
			});
		}
	}

	@Override
	public void onComplete(GetClientCountResponse t) {
		mResponse = t;
		if (null != t) {
			t.setApp_invite_count(0);

			LOGD("[[onComplete]] response = " + t.toString());
			
			if (null != mTitleView) {
				Handler handler = new Handler(mContext.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						updateTotalMsgTipsShow();
					}
				});
			
			} else if (null != mLauchTinyClientButton) {
				Handler handler = new Handler(mContext.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						boolean showNews = false;
						if (!mRMConnectCenter.hasLogin()) {
							mResponse.setGossip_reply_count(0);
							mResponse.setHome_feed_count(0);
							mResponse.setApp_invite_count(0);
							mResponse.setFriend_request_count(0);
						}

						if (mResponse.getApp_page_feed_count() > 0) {
							showNews = true;
						} 
						
						int count = mResponse.getApp_invite_count()
								+ mResponse.getFriend_request_count()
								+ mResponse.getGossip_reply_count();
						
						if (!mRMConnectCenter.hasLogin()) {
							if (showNews) {
								cancelAutoFetchMsg();
							} else {
								startAutoFetchMsg();
							}
						}
						mLauchTinyClientButton.setMessageCount(showNews, count);
					}
				});
				
			}
			
			if (mUpdateTime.firstFeedFetchServerTime == 0 || mUpdateTime.firstPageFetchServerTime == 0) {
				mUpdateTime.firstFeedFetchServerTime = mResponse.getUpdateTime();
				mUpdateTime.firstPageFetchServerTime = mResponse.getUpdateTime();
				mUpdateTime.lastFeedUpdateLoaclTime = mUpdateTime.lastPageUpdateLocalTime = System.currentTimeMillis();
			}
			
		}
	}
	
	public void updateTotalMsgTipsShow() {
		if (null != mResponse) {
			if (!mRMConnectCenter.hasLogin()) {
				mResponse.setGossip_reply_count(0);
				mResponse.setHome_feed_count(0);
				mResponse.setApp_invite_count(0);
				mResponse.setFriend_request_count(0);
			}

			mTitleView.updateMsgTips(mResponse.getHome_feed_count() > 0,
					mResponse.getApp_page_feed_count() > 0,
					mResponse.getApp_invite_count() + mResponse.getFriend_request_count()
					+ mResponse.getGossip_reply_count());
			
			boolean showNews = false;
			if (mResponse.getApp_page_feed_count() > 0) {
				showNews = true;
			} 
			int count = mResponse.getApp_invite_count() + mResponse.getFriend_request_count()
						+ mResponse.getGossip_reply_count();
			
			if (null != mLauchTinyClientButton) {
				mLauchTinyClientButton.setMessageCount(showNews, count);
			}
		}
	}

	@Override
	public void onRRException(RRException e) {
		e.printStackTrace();
	}
	
	void startAutoFetchMsg() {
		
		if (isLogin()) {
			LOGD("[[startAutoFetchMsg]] for login");
			interval = 60 * 1000;
		} else {
			LOGD("[[startAutoFetchMsg]] for not login");
			interval = 10 * 60 * 1000;
		}
		cancelAutoFetchMsg();
		
		Intent i = new Intent();
		i.setAction(ACTION_MSG);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, i, 0);
		
		long lastInterval = System.currentTimeMillis() + 3000;
		AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC, lastInterval, interval, pendingIntent);
	}
	
	void cancelAutoFetchMsg() {
		LOGD("[[cancelAutoFetchMsg]]");
		
		Intent i = new Intent();
		i.setAction(ACTION_MSG);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, i, 0);

		AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
	}

	private static void LOGD(String message) {
		if (!DEBUG) {
			return;
		}
		Log.d(TAG, message);
	}

	public void registe() {
		mRMConnectCenter.registe();
	}
	
	public void login(Activity activity) {
		mRMConnectCenter.login(activity);
	}
	
	public void login(Activity activity, boolean isFinish) {
		mRMConnectCenter.login(activity, isFinish);
	}

	public void logout() {
		mRMConnectCenter.logout();
	}
	
	public boolean hasLogin() {
		return mRMConnectCenter.hasLogin();
	}
	
	public UserInfo getUserInfo() {
		return mRMConnectCenter.getUserInfo();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		mRMConnectCenter.onActivityResult(requestCode, resultCode, data);
	}
	
	public <T> T request(RequestBase<T> request) throws RRException {
		return mRMConnectCenter.request(request);
	}

	public <T extends ResponseBase> void request(RequestBase<T> request, ResponseListener<T> listener) {
		mRMConnectCenter.request(request, listener);
	}
	
	public void setAccessToken(String access_token) {
		mRMConnectCenter.setAccessToken(access_token);
	}

	public void setLoginListener(LoginListener loginListener) {
		mRMConnectCenter.setLoginListener(loginListener);
	}

	public void setAuthVerifyListener(AuthVerifyListener authVerifyListener) {
		mRMConnectCenter.setAuthVerifyListener(authVerifyListener);
	}
}
