package com.meltavex.mobile.tinyclient.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.meltavex.mobile.rmsdk.actionlog.ActionLogRequest;
import com.meltavex.mobile.rmsdk.async.ResponseListener;
import com.meltavex.mobile.rmsdk.core.RMConnectCenter;
import com.meltavex.mobile.rmsdk.core.base.ResponseBase;
import com.meltavex.mobile.rmsdk.core.exception.RRException;
import com.meltavex.mobile.rmsdk.core.utils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Helpers of the micro client and its web views.
 */
public class TinyClientUtil {

	/** Whether the device has a connected network. */
	public static boolean checkNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Reads the stream to its end; the caller closes it. */
	public static byte[] toByteArray(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = is.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** The time, in milliseconds since 1970, as local "yyyy-MM-dd HH:mm:ss". */
	public static String formatTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}

	/** Reports the action code (where a sign-in was asked for, or how the client was opened) to the server, in the background. */
	public static void sendActionLogForLogin(String actionCode, Context context) {
		ActionLogRequest request = new ActionLogRequest.Builder(actionCode).create();
		RMConnectCenter.getInstance(context).request(request, new ResponseListener<ResponseBase>() {
			@Override
			public void onComplete(ResponseBase response) {
			}

			@Override
			public void onRRException(RRException e) {
				e.printStackTrace();
			}
		});
	}

	/** Shows a short tip to the user. */
	public static void showTip(Context context, String tip) {
		ToastUtils.getInstance(context).showTips(tip);
	}
}
