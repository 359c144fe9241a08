/*
 * Tests RenRenWebView on its own inside a plain activity. With no active network, loading a home
 * page shows a generated error page. Its retry link, called through the androidutil JavaScript
 * interface, loads the page again once the network is back. When the SDK level is forced to 16,
 * neither JavaScript interface is registered.
 */
package com.meltavex.mobile.tinyclient.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.meltavex.mobile.rmsdk.core.utils.LocalizationUtil;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RenRenWebViewTest {

	@Test
	public void offlineStartShowsTheErrorPageWithItsMessagesAndRetryLoadsThePageAgain() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		ShadowConnectivityManager network = shadowOf(cm);
		// The current network info is kept so it can be restored after the offline part.
		NetworkInfo online = cm.getActiveNetworkInfo();
		network.setActiveNetworkInfo(null);
		RenRenWebView web = new RenRenWebView(app);
		Robolectric.setupActivity(Activity.class).setContentView(web);
		ShadowWebView shadow = shadowOf(web);
		String url = "https://pay.example/index/t-1";

		web.startHomePage(url);
		// as a web view reports the load it starts
		shadow.getWebViewClient().onPageStarted(web, url, null);
		LocalizationUtil loc = LocalizationUtil.getInstance(app);
		// The error page is loaded as data, which is URL-decoded before its localized heading,
		// hint and retry link are checked. While it shows, no URL counts as current.
		String page = Uri.decode(shadow.getLastLoadData().data);
		assertTrue(page, page.contains("<h3>" + loc.getString("cant_detect_network_error") + "</h3>"));
		assertTrue(page, page.contains("<p>" + loc.getString("network_error_check") + "</p>"));
		assertTrue(page, page.contains("androidutil.retry()\">" + loc.getString("network_checked_retry") + "</a>"));
		assertNull(web.getCurrentUrl());

		network.setActiveNetworkInfo(online);
		shadow.performSuccessfulPageLoadClientCallbacks();
		// the error page's retry link, as its script calls it
		Object androidutil = shadow.getJavascriptInterface("androidutil");
		// retry is looked up and invoked reflectively, as the page script would call it, and must
		// carry @JavascriptInterface to be callable from the page. Idling the main looper
		// afterwards lets any work it posted finish before the check.
		Method retry = androidutil.getClass().getMethod("retry");
		assertTrue(retry.isAnnotationPresent(JavascriptInterface.class));
		retry.setAccessible(true);
		retry.invoke(androidutil);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(url, web.getCurrentUrl());
	}

	@Test
	public void olderPlatformsGiveTheirPagesNoObjects() {
		int sdk = Build.VERSION.SDK_INT;
		// SDK_INT is forced to 16 and restored in finally, so tests that follow see the real
		// level.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 16);
		try {
			ShadowWebView shadow = shadowOf(new RenRenWebView(RuntimeEnvironment.getApplication()));
			assertNull(shadow.getJavascriptInterface("androidutil"));
			assertNull(shadow.getJavascriptInterface("clientUtil"));
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}
}
