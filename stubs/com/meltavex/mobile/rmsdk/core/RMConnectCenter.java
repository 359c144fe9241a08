// Stand-in for the SDK's connect service, which the real SDK loads as a binary plug-in (ImplementConfig.DEX_ASSET_FILE_NAME)
// and which reaches the social network over the network: sign-in through a plain stand-in screen, and requests answered by
// RMServer from what it holds in memory.
package com.meltavex.mobile.rmsdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.meltavex.mobile.rmsdk.async.ResponseListener;
import com.meltavex.mobile.rmsdk.core.base.RequestBase;
import com.meltavex.mobile.rmsdk.core.base.ResponseBase;
import com.meltavex.mobile.rmsdk.core.base.UserInfo;
import com.meltavex.mobile.rmsdk.core.exception.RRException;
import com.meltavex.mobile.rmsdk.oauthimpl.config.ImplementConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RMConnectCenter {
	public interface LoginListener {
		void onLoginSuccess();

		void onLoginCanceled();
	}

	public interface AuthVerifyListener {
		void onAuthVerifySuccess();

		void onAuthVerifyFailed();
	}

	public static final int LOGIN_REQUEST_CODE = 0x524d;
	private static final String SESSION_KEY = "rm_session";

	private static RMConnectCenter sInstance;

	private Context mContext;
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	private UserInfo mUser;
	private String mAccessToken;
	private String mApiKey;
	private String mSecret;
	private String mAppId;
	private LoginListener mLoginListener;
	private AuthVerifyListener mAuthVerifyListener;

	private RMConnectCenter(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized RMConnectCenter getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new RMConnectCenter(context);
		}
		sInstance.mContext = context.getApplicationContext();
		return sInstance;
	}

	public void setClientInfo(String apiKey, String secret, String appId) {
		mApiKey = apiKey;
		mSecret = secret;
		mAppId = appId;
	}

	public String getApiKey() {
		return mApiKey;
	}

	public String getSecret() {
		return mSecret;
	}

	public String getAppId() {
		return mAppId;
	}

	public void setLoginListener(LoginListener listener) {
		mLoginListener = listener;
	}

	public void setAuthVerifyListener(AuthVerifyListener listener) {
		mAuthVerifyListener = listener;
	}

	public void login(Activity activity) {
		login(activity, null);
	}

	/** The stand-in sign-in screen always closes itself, so isFinish changes nothing here. */
	public void login(Activity activity, boolean isFinish) {
		login(activity, null);
	}

	/** Opens the sign-in screen with the account filled in when one is given. */
	public void login(Activity activity, String account) {
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.putExtra(LoginActivity.EXTRA_ACCOUNT, account);
		activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
	}

	/** Takes the sign-in screen's result: signs the user in, or tells the listener the sign-in was canceled. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != LOGIN_REQUEST_CODE) {
			return;
		}
		if (resultCode == Activity.RESULT_OK && data != null) {
			mUser = RMServer.get().signIn(data.getStringExtra(LoginActivity.EXTRA_ACCOUNT));
			mAccessToken = mUser.getTicket();
			if (mLoginListener != null) {
				mLoginListener.onLoginSuccess();
			}
		} else if (mLoginListener != null) {
			mLoginListener.onLoginCanceled();
		}
	}

	public boolean hasLogin() {
		return mUser != null;
	}

	public String getUsername() {
		return mUser == null ? null : mUser.getUserName();
	}

	public UserInfo getUserInfo() {
		return mUser;
	}

	public void logout() {
		mUser = null;
		mAccessToken = null;
	}

	public void setAccessToken(String accessToken) {
		mAccessToken = accessToken;
	}

	/** Verifies the access token: one this stand-in issued signs its user in. */
	public void initOAuthRequest(String scope, boolean dialogLogin, boolean needSessionCheck) {
		UserInfo user = RMServer.get().verify(mAccessToken);
		if (user != null) {
			mUser = user;
		}
		if (mAuthVerifyListener == null) {
			return;
		}
		if (user != null) {
			mAuthVerifyListener.onAuthVerifySuccess();
		} else {
			mAuthVerifyListener.onAuthVerifyFailed();
		}
	}

	public void registe() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ImplementConfig.REGISTER_URL_ADDRESS));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	public void onSaveInstanceState(Bundle outState) {
		if (outState != null && mUser != null) {
			outState.putString(SESSION_KEY, mUser.getTicket());
		}
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null && mUser == null) {
			mUser = RMServer.get().verify(savedInstanceState.getString(SESSION_KEY));
		}
	}

	public <T> T request(RequestBase<T> request) throws RRException {
		return request.answer(RMServer.get(), mUser);
	}

	/** Runs the request off the main thread and answers through the listener. */
	public <T extends ResponseBase> void request(final RequestBase<T> request, final ResponseListener<T> listener) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					T response = request(request);
					listener.onComplete(response);
				} catch (RRException e) {
					listener.onRRException(e);
				}
			}
		});
	}
}
