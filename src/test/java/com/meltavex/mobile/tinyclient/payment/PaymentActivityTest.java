/*
 * Tests PaymentActivity from its start call, through the payment.create request, to its web page.
 * Each test starts the activity through PaymentActivity.start from a plain host activity, then
 * builds it from the intent the host recorded. The background request is held in tasks instead of
 * running, so a test decides when billing answers; runRequest then runs it and delivers its result
 * on the main looper. Outcomes are read from RMServer's order records, the visible loading and
 * error texts, and the payment web view's visibility and loaded URL.
 */
package com.meltavex.mobile.tinyclient.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.meltavex.mobile.rmsdk.core.LoginActivity;
import com.meltavex.mobile.rmsdk.core.RMConnectCenter;
import com.meltavex.mobile.rmsdk.core.RMServer;
import com.meltavex.mobile.rmsdk.core.exception.RRException;
import com.meltavex.mobile.rmsdk.core.utils.EnvironmentUtil;
import com.meltavex.mobile.rmsdk.core.utils.LocalizationUtil;
import com.meltavex.mobile.rmsdk.payment.PaymentCreateRequest;
import com.meltavex.mobile.tinyclient.payment.view.PaymentView;
import com.meltavex.mobile.tinyclient.view.RenRenWebView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {
	/**
	 * Holds the AsyncTask runnables captured by the overridden executor, in the order they were
	 * submitted; runRequest takes the oldest.
	 */
	private final List<Runnable> tasks = new ArrayList<Runnable>();
	private Activity host;

	@Before
	public void setUp() {
		// Signs out, drops the login listener and clears the orders, so a sign-in or order from an
		// earlier test cannot carry over into this one.
		RMConnectCenter rmcc = RMConnectCenter.getInstance(host = Robolectric.setupActivity(Activity.class));
		rmcc.logout();
		rmcc.setLoginListener(null);
		RMServer.get().orders.clear();
		// the payment.create task runs when the test says so
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
	}

	@Test
	public void startRefusesANullOrNegativeArgument() {
		// A null service, a fee of -0.01 and a quantity of -1 are each refused with RRException
		// before any activity is started.
		assertThrows(RRException.class, () -> start(null, 9.9, 1));
		assertThrows(RRException.class, () -> start("pay", -0.01, 1));
		assertThrows(RRException.class, () -> start("pay", 9.9, -1));
		assertNull(shadowOf(host).getNextStartedActivity());
	}

	@Test
	public void signedOutItWaitsForSignInThenCreatesAnUnpaidOrder() throws Exception {
		PaymentActivity activity = launch();
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(shows(activity, "payment_loading_string"));
		// Without a session the activity starts LoginActivity and queues no request until a login
		// result arrives.
		assertTrue(tasks.isEmpty());

		shadowOf(activity).receiveResult(login, Activity.RESULT_OK,
				new Intent().putExtra(LoginActivity.EXTRA_ACCOUNT, "alice"));
		runRequest();
		assertEquals(1, RMServer.get().orders.size());
		RMServer.Record record = RMServer.get().orders.get(0);
		PaymentCreateRequest.Order order = (PaymentCreateRequest.Order) record.content;
		assertEquals("alice", record.user);
		// order-7 is the out-order id passed by start(), and a freshly created order is unpaid.
		assertEquals("order-7", order.outOrderId);
		assertFalse(order.paid);
	}

	@Test
	public void signedInItLoadsThePayPageShowsItWhenItFinishesAndCloseFinishes() throws Exception {
		signIn();
		PaymentActivity activity = launch();
		assertNull(shadowOf(activity).getNextStartedActivity());
		RenRenWebView web = paymentView(activity).getPaymentWebView();
		// A page load reported before billing answers keeps the web view hidden behind the loading
		// text.
		shadowOf(web).performSuccessfulPageLoadClientCallbacks();
		assertTrue(shows(activity, "payment_loading_string"));
		assertEquals(View.GONE, web.getVisibility());

		runRequest();
		String token = ((PaymentCreateRequest.Order) RMServer.get().orders.get(0).content).token;
		// Once the request runs, the web view loads the pay page for the order's token with the
		// URL-encoded client info and is shown.
		assertEquals("https://pay.example/index/" + token + "?client_info="
				+ URLEncoder.encode(EnvironmentUtil.getInstance(activity).getClientInfo(), "UTF-8"),
				shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, web.getVisibility());
		assertFalse(shows(activity, "payment_loading_string"));

		paymentView(activity).getCloseButton().performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aFailedRequestShowsTheErrorState() throws Exception {
		signIn();
		PaymentActivity activity = launch();
		// the session ends before billing answers
		RMConnectCenter.getInstance(activity).logout();
		runRequest();
		// Ending the session before the request runs makes it fail: the error text replaces the
		// loading text and no order is recorded.
		assertTrue(shows(activity, "payment_loading_error"));
		assertEquals(View.GONE, paymentView(activity).getPaymentWebView().getVisibility());
		assertTrue(RMServer.get().orders.isEmpty());
	}

	@Test
	public void backStepsBackInTheWebViewFirst() throws Exception {
		signIn();
		PaymentActivity activity = launch();
		ShadowWebView web = shadowOf(paymentView(activity).getPaymentWebView());
		web.performSuccessfulPageLoadClientCallbacks();
		runRequest();
		web.pushEntryToHistory("https://pay.example/index/confirm");
		web.pushEntryToHistory("https://pay.example/index/bank");

		// The first back press with history steps the web view back instead of finishing. The
		// second press finishes the activity without another goBack.
		pressBack(activity);
		assertEquals(1, web.getGoBackInvocations());
		assertFalse(activity.isFinishing());
		pressBack(activity);
		assertEquals(1, web.getGoBackInvocations());
		assertTrue(activity.isFinishing());
	}

	/**
	 * Calls the public start with fixed partner and order arguments; only service, fee and
	 * quantity vary between tests.
	 */
	private void start(String service, double fee, long quantity) throws RRException {
		PaymentActivity.start(host, service, "1.0", "partner-1", "sec-1", "order-7", "100 gems", fee, quantity,
				"channel-1", "2024-05-01 12:00:00", -1, null, null, null, "pay-key");
	}

	private PaymentActivity launch() throws RRException {
		start("pay", 9.9, 1);
		return Robolectric.buildActivity(PaymentActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
	}

	private void signIn() {
		RMConnectCenter.getInstance(host).onActivityResult(RMConnectCenter.LOGIN_REQUEST_CODE, Activity.RESULT_OK,
				new Intent().putExtra(LoginActivity.EXTRA_ACCOUNT, "bob"));
	}

	/**
	 * Runs the oldest queued request and idles the main looper so its result reaches the activity.
	 * It throws if nothing was queued.
	 */
	private void runRequest() {
		tasks.remove(0).run();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The activity's content root is expected to be a PaymentView.
	 */
	private static PaymentView paymentView(Activity activity) {
		return (PaymentView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Whether the text of the string key is on screen (findViewsWithText looks into visible views only). */
	private static boolean shows(Activity activity, String key) {
		ArrayList<View> found = new ArrayList<View>();
		String text = LocalizationUtil.getInstance(activity).getString(key);
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return !found.isEmpty();
	}

	private static void pressBack(Activity activity) {
		// Sends a full down/up pair of back key events.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
