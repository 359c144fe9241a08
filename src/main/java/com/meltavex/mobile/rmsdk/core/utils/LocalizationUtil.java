package com.meltavex.mobile.rmsdk.core.utils;

import android.content.Context;

/**
 * Looks up the SDK's texts by key: each key is the name of a string resource of the host app.
 */
public class LocalizationUtil {
	private final Context mContext;

	private LocalizationUtil(Context context) {
		mContext = context.getApplicationContext();
	}

	public static LocalizationUtil getInstance(Context context) {
		return new LocalizationUtil(context);
	}

	public String getString(String key) {
		int id = mContext.getResources().getIdentifier(key, "string", mContext.getPackageName());
		return mContext.getString(id);
	}
}
