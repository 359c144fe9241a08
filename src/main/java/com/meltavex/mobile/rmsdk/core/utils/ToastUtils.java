/*
 * Shows short toast tips through the application context taken when the wrapper is made; each
 * getInstance call builds a new wrapper, so nothing is shared between calls.
 */
package com.meltavex.mobile.rmsdk.core.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows the SDK's short tips to the user.
 */
public class ToastUtils {
	private final Context mContext;

	private ToastUtils(Context context) {
		mContext = context.getApplicationContext();
	}

	public static ToastUtils getInstance(Context context) {
		return new ToastUtils(context);
	}

	public void showTips(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}
}
