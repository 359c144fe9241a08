/*
 * Creates a payment order through the SDK and then shows the resulting payment page in a web view.
 * A caller uses start, which checks the arguments, packs them into Intent extras and launches the
 * activity. onCreate either runs init at once or first starts a login and waits for
 * onLoginSuccess. init then rebuilds the request from the extras, builds the view and runs
 * PaymentCreateTask off the UI thread. Its response token is put into the page URL that the web
 * view loads. Debug text goes through the static debugLog, which forwards to sDebugHandler only
 * when that handler is set.
 */
package com.meltavex.mobile.tinyclient.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.meltavex.mobile.rmsdk.core.RMConnectCenter;
import com.meltavex.mobile.rmsdk.core.exception.RRException;
import com.meltavex.mobile.rmsdk.core.utils.EnvironmentUtil;
import com.meltavex.mobile.rmsdk.payment.PaymentCreateRequest;
import com.meltavex.mobile.rmsdk.payment.PaymentCreateResponse;
import com.meltavex.mobile.tinyclient.payment.view.PaymentView;
import com.meltavex.mobile.tinyclient.view.RenRenWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

/**
 * The activity registers itself as the login listener, so the login outcome decides whether the
 * payment flow starts (init) or the screen closes (finish).
 */
public class PaymentActivity extends Activity implements RMConnectCenter.LoginListener{

	/**
	 * Extra keys are written by start and read back by initRequest, so both sides must keep using
	 * these same constants.
	 */
	public static final String SERVICE="service";
	public static final String V_P="v_p";
	public static final String PARTNER_ID="partner_id";
	public static final String SEC_ID="sec_id";
	public static final String OUT_ORDER_ID= "out_order_id";
	public static final String GOODS_TITLE= "goods_title";
	public static final String TOTAL_FEE= "total_fee";
	public static final String GOODS_QUANTITY= "goods_quantity";
	public static final String APP_CHANNEL= "app_channel";
	public static final String ORDER_TIME= "order_time";
	public static final String GOODS_PRICE= "goods_price";
	public static final String NOTIFY_URL= "notify_url";
	public static final String CALLBACK_URL= "callback_url";
	public static final String PARTNER_URL= "partner_url";
	public static final String PAY_KEY= "pay_key";
	/**
	 * startLoadPage appends the request token and a client_info query to this base to form the
	 * page URL.
	 */
	private static final String URL_BASE = "https://pay.example/index/";
	
	private PaymentCreateRequest mRequest;
	private PaymentView mPaymentView;
	private RenRenWebView mWebView;
	private RMConnectCenter mRMCC;
	
	private static final int DEBUG_MESSAGE = 1;
	/**
	 * Static, so it is shared by every instance; while it stays null, debugLog does nothing.
	 */
	private static Handler sDebugHandler;
	
	/**
	 * Throws RRException before anything is launched if context or a required string is null, or
	 * if total_fee or goods_quantity is negative. For example, total_fee 0 passes but -0.01
	 * throws. goods_price, notify_url, call_back_url and partner_url are not checked and are
	 * passed on as given.
	 */
	public static void start(Context context, String service, String v_p, String partner_id, String sec_id, String out_order_id, String goods_title, double total_fee, long goods_quantity, String app_channel, String order_time, double goods_price, String notify_url, String call_back_url, String partner_url, String pay_key) throws RRException {
		if (context == null 
				|| service == null
				|| v_p == null
				|| partner_id == null
				|| sec_id == null
				|| out_order_id == null
				|| goods_title == null
				|| total_fee < 0
				|| goods_quantity < 0
				|| app_channel == null
				|| order_time == null
				|| pay_key == null
				) {
			throw new RRException("the argument for PaymentCreateRequest.Builder contains null");
		}
		Bundle bundle = new Bundle();
		bundle.putString(SERVICE, service);
		bundle.putString(V_P, v_p);
		bundle.putString(PARTNER_ID, partner_id);
		bundle.putString(SEC_ID, sec_id);
		bundle.putString(OUT_ORDER_ID, out_order_id);
		bundle.putString(GOODS_TITLE, goods_title);
		bundle.putDouble(TOTAL_FEE, total_fee);
		bundle.putLong(GOODS_QUANTITY, goods_quantity);
		bundle.putString(APP_CHANNEL, app_channel);
		bundle.putString(ORDER_TIME, order_time);
		bundle.putDouble(GOODS_PRICE, goods_price);
		bundle.putString(NOTIFY_URL, notify_url);
		bundle.putString(CALLBACK_URL, call_back_url);
		bundle.putString(PARTNER_URL, partner_url);
		bundle.putString(PAY_KEY, pay_key);
		
		Intent intent = new Intent(context,PaymentActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.mRMCC = RMConnectCenter.getInstance(this);
		// Without a login, the view is built in its loading state and no request is sent yet;
		// onLoginSuccess later runs init, whose initView builds a fresh PaymentView and replaces
		// this content view.
		if (!this.mRMCC.hasLogin()) {
			this.mRMCC.setLoginListener(this);
			this.mRMCC.login(this, true);
			initView();
			setListener();
			mPaymentView.setUiForState(PaymentView.STATE_LOADING);
		} else {
			init();
		}
		debugLog("[activtiy start]");
	}

	/**
	 * The order matters: mRequest must exist before startRequest, and the views must exist before
	 * the task's onPostExecute touches mPaymentView and mWebView.
	 */
	private void init() {
		initRequest();
		initView();
		setListener();
		startRequest();
	}

	/**
	 * A new task is made on each call because an AsyncTask instance can be executed only once.
	 */
	private void startRequest() {
		PaymentCreateTask task = new PaymentCreateTask();
		task.execute(mRequest);
	}
	
	private void initRequest() {
		Bundle bundle = getIntent().getExtras();
		PaymentCreateRequest.Builder builder = null;
		try {
			builder = new PaymentCreateRequest.Builder(
					this, bundle.getString(SERVICE), bundle.getString(V_P), 
					bundle.getString(PARTNER_ID), bundle.getString(SEC_ID), 
					bundle.getString(OUT_ORDER_ID), bundle.getString(GOODS_TITLE), 
					bundle.getDouble(TOTAL_FEE), bundle.getLong(GOODS_QUANTITY), 
					bundle.getString(APP_CHANNEL), bundle.getString(ORDER_TIME), 
					bundle.getString(PAY_KEY));
			// A missing price reads as the default -1, and negatives are treated as unset. A price
			// of 9.9 is passed to the builder, while -1 or any negative value is skipped.
			if (bundle.getDouble(GOODS_PRICE, -1) >= 0) {
				builder.setGoodsPrice(bundle.getDouble(GOODS_PRICE, -1));
			}
			if (bundle.getString(NOTIFY_URL) != null) {
				builder.setNotifyUrl(bundle.getString(NOTIFY_URL));
			}
			if (bundle.getString(CALLBACK_URL) != null) {
				builder.setCallBackUrl(bundle.getString(CALLBACK_URL));
			}
			if (bundle.getString(PARTNER_URL) != null) {
				builder.setPartnerUrl(bundle.getString(PARTNER_URL));
			}
		} catch (RRException e1) {
			e1.printStackTrace();
		}
		mRequest = builder.create();
	}
	
	/**
	 * The page stays in the loading state until the web view reports that it has stopped loading.
	 * Only the start and stop callbacks do anything; the others are left empty.
	 */
	private void initView() {
		mPaymentView = new PaymentView(this);
		mPaymentView.setUiForState(PaymentView.STATE_LOADING);
		mWebView = mPaymentView.getPaymentWebView();
		mWebView.setRenRenWebViewActionListener(new RenRenWebView.RenRenWebViewActionListener() {
			public void onLogin(String url) {
			}

			@Override
			public void onBackToHomePage() {
			}

			@Override
			public void onLoadPageError(String url) {
			}

			@Override
			public void onLoadPageInProgress(int progress) {
			}

			@Override
			public void textareaFocus() {
			}

			@Override
			public void textareaBlur() {
			}

			// Each new page load switches back to the loading view, and onLoadPageStop then shows
			// the web content.
			public void onLoadPageStart() {
				mPaymentView.setUiForState(PaymentView.STATE_LOADING);
			}

			public void onLoadPageStop() {
				mPaymentView.setUiForState(PaymentView.STATE_WEB);
			}

			public void onRegister(String url) {
			}

			public void onLogout(String url) {
			}
		});
		
		setContentView(mPaymentView);
	}

	private void setListener() {
		mPaymentView.getCloseButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onLoginSuccess() {
		// init creates and sets views, so runOnUiThread is used to run it on the UI thread.
		this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				init();
			}
		});
	}
	
	@Override
	public void onLoginCanceled() {
		// Cancelling the login closes the payment screen, because no request can be made.
		this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				finish();
			}
		});
	}
	
	/**
	 * Builds URL_BASE + token + "?client_info=" + the URL-encoded client info. For a token "abc"
	 * this gives ".../index/abc?client_info=...". If encoding fails, clientInfo stays empty and
	 * the URL is just base plus token.
	 */
	private void startLoadPage(String token) {
		String clientInfo = "";
		try {
			clientInfo = "?client_info="+URLEncoder.encode(EnvironmentUtil.getInstance(this).getClientInfo(),"UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String url = URL_BASE + token +clientInfo;
		try {
			mWebView.startHomePage(url);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception from loading the page switches the view to its error state instead of
			// leaving it on loading.
			mPaymentView.setUiForState(PaymentView.STATE_ERROR);
		}
	}
	
	/**
	 * Sends the create request in the background and returns null when it throws RRException, so
	 * onPostExecute treats null as failure.
	 */
	private class PaymentCreateTask extends AsyncTask<PaymentCreateRequest, Void, PaymentCreateResponse> {

		@Override
		protected PaymentCreateResponse doInBackground(PaymentCreateRequest... args) {
			PaymentCreateResponse response = null;
			debugLog("[start request payment.create]");
			try {
				response = RMConnectCenter.getInstance(PaymentActivity.this).request(args[0]);
			} catch (RRException e) {
				debugLog("[error request payment.create]" + e.toString());
				e.printStackTrace();
			}
			return response;
		}
		
		@Override
		protected void onPostExecute(PaymentCreateResponse result) {
			debugLog("[finish request payment.create]"
					+"\r\n"+ ((result == null) ? (" null ") : (result.toString())));
			if (result == null) {
				mPaymentView.setUiForState(PaymentView.STATE_ERROR);
			} else {
				startLoadPage(result.getRequestToken());
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the web view's history, and only with no history left does it
		// fall through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Activity results are passed to the connect center, which started the login from this
		// activity.
		mRMCC.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * dispatchMessage runs the handler synchronously on the calling thread, so messages can come
	 * from the background task too. Each message is prefixed with the local time and ends with
	 * CRLF.
	 */
	public static synchronized void debugLog(String string) {
		if (sDebugHandler != null) {
			Message msg = new Message();
			msg.what = DEBUG_MESSAGE;
			Date date = new Date();
			msg.obj = date.toLocaleString() + ":" + string + "\r\n";
			sDebugHandler.dispatchMessage(msg);
		}
	}
	
	class DebugHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// The log text is posted to the handler's own looper so that the view is updated on
			// that thread. Messages are dropped while mPaymentView is null, and other what values
			// are ignored.
			switch (msg.what) {
			case DEBUG_MESSAGE:
				final String log = (String) msg.obj;
				if (mPaymentView != null) {
					post(new Runnable() {
						@Override
						public void run() {
							mPaymentView.log(log);
						}
					});
				}
				break;
			}
		}
	}
}
