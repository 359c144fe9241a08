package com.meltavex.mobile.rmsdk.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.meltavex.mobile.rmsdk.oauthimpl.config.ImplementConfig;

/**
 * Describes the device and the host app to the server (the client_info parameter).
 */
public class EnvironmentUtil {
	private final Context mContext;

	private EnvironmentUtil(Context context) {
		mContext = context.getApplicationContext();
	}

	public static EnvironmentUtil getInstance(Context context) {
		return new EnvironmentUtil(context);
	}

	/** Plain text such as "model=Pixel;os=15;sdk=2.0.0;package=com.example;version=1.0"; callers URL-encode it. */
	public String getClientInfo() {
		String packageName = mContext.getPackageName();
		String version = "";
		try {
			version = mContext.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// the app's own package is always there
		}
		return "model=" + Build.MODEL + ";os=" + Build.VERSION.RELEASE + ";sdk=" + ImplementConfig.SDK_VERSION
				+ ";package=" + packageName + ";version=" + version;
	}
}
