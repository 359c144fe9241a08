/*
 * Hosts a three-screen web client whose game, feed and news screens sit side by side in a
 * horizontally scrolling container, each loading a fixed URL chosen by login state. Screen changes
 * from a swipe or a title button go through updateButtonBg, which stores mCurrentIndex and asks
 * mHandler to animate the matching tab. Page URLs come from getHomePageForCreate or loadPage, both
 * ending in appendUrlParams. When a screen's home page finishes loading, the web view callbacks
 * clear the badge counters held by the shared RenrenMicroClientCenter. Login and logout run
 * through one context menu on the root view, whose items depend on mShowLogoutMenu, and the chosen
 * LoginListener is kept in mLoginListener and forwarded from RMConnectCenter.
 */
package com.meltavex.mobile.tinyclient;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;

import com.meltavex.mobile.rmsdk.core.RMConnectCenter;
import com.meltavex.mobile.rmsdk.core.RMConnectCenter.AuthVerifyListener;
import com.meltavex.mobile.rmsdk.core.RMConnectCenter.LoginListener;
import com.meltavex.mobile.rmsdk.core.base.UserInfo;
import com.meltavex.mobile.rmsdk.core.utils.EnvironmentUtil;
import com.meltavex.mobile.rmsdk.news.GetClientCountResponse;
import com.meltavex.mobile.tinyclient.status.StatusActivity;
import com.meltavex.mobile.tinyclient.utils.TinyClientUtil;
import com.meltavex.mobile.tinyclient.view.LeftRightScrollRenRenWebView;
import com.meltavex.mobile.tinyclient.view.LeftRightScrollRenRenWebView.OnScrollEventListener;
import com.meltavex.mobile.tinyclient.view.NavigateView;
import com.meltavex.mobile.tinyclient.view.RenRenWebView;
import com.meltavex.mobile.tinyclient.view.RenRenWebView.RenRenWebViewActionListener;
import com.meltavex.mobile.tinyclient.view.RootView;
import com.meltavex.mobile.tinyclient.view.TitleView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 人人网微型客户端主Activity。
 * 该Activity主要逻辑如下：
 * 	1、初始化基础变量和资源文件；
 *  2、初始化点击事件；
 *  3、基本页面交互功能实现（左右滑动切换分区）；
 *  4、页面初始化展示（如3G人人网的主页内容）。
 */
public class TinyClientActivity extends BaseActivity implements OnScrollEventListener {

	private static final String TAG = "TinyClientActivity";
	/**
	 * Gates LOGD; while false nothing is written to the log.
	 */
	private static final boolean DEBUG = false;
	/**
	 * Home page URLs for each screen, in signed-in and signed-out forms. GAME_URL is a prefix of
	 * both no-auth URLs, and GAME_URL_NOAUTH is a prefix of FEED_URL_NOAUTH, which matters for the
	 * startsWith checks in onLoadPageStop.
	 */
	private static final String FEED_URL_NOAUTH = "https://3gapp.meltavex.com/publicPage/noAuth/feeds";
	private static final String GAME_URL_NOAUTH = "https://3gapp.meltavex.com/publicPage/noAuth";
	public static final String GAME_URL = "https://3gapp.meltavex.com/publicPage";
	private static final String INVITE_URL = "https://3gapp.meltavex.com/app/invite";
	public static final String FEED_URL = "https://mt.meltavex.com/home";
	public static final String NEWS_URL = "https://mt.meltavex.com/news/all";
	/**
	 * Sent to TinyClientUtil.sendActionLogForLogin when this activity's own buttons open the login
	 * prompt; login links inside a page send their own from value instead.
	 */
	private static final String ACTION_LOG_FROM_CLIENT = "110005";

	/**
	 * Screen positions in the scrolling container. GAME_INDEX (0) is the default start screen, and
	 * it is the screen that logout and signed-out news fall back to.
	 */
	public static final int FEED_INDEX = 1;
	public static final int GAME_INDEX = 0;
	public static final int NEWS_INDEX = 2;
	
	/**
	 * Intent extra key read in onCreate to choose the first screen; a missing extra means
	 * GAME_INDEX.
	 */
	public static final String START_INDEX = "start_index";
	
	/**
	 * Item ids for the login and logout context menu, built in onCreateContextMenu and handled in
	 * onContextItemSelected.
	 */
	private static final int CONTEXT_MENU_LOGIN_ID = 0;
	private static final int CONTEXT_MENU_REGISTER_ID = 1;
	private static final int CONTEXT_MENU_LATER_ID = 2;
	private static final int CONTEXT_MENU_LOGOUT_ID = 3;
	private static final int CONTEXT_MENU_CANCEL_ID = 4;
	private static final int CONTEXT_MENU_USE_SSO = 5;
	private static final int CONTEXT_MENU_USE_OTHER_ACCOUNT = 6;
	
	/**
	 * The what values for mHandler: re-animate the title tab for mCurrentIndex, or start the web
	 * view's home page.
	 */
	private static final int UPDATE_BUTTON_BG_POSITION = 0;
	private static final int START_HOME_PAGE = 1;

	/**
	 * True while a login or logout menu is being opened or shown, so a second request is ignored;
	 * cleared when the menu closes or the window focus changes.
	 */
	private boolean mContextMenuShow;
	/**
	 * Set whenever a menu is built and cleared by every item except Later, so onContextMenuClosed
	 * can tell a dismissal from a real choice.
	 */
	private boolean mIsCancelContextMenu;
	
	/**
	 * Screen the activity treats as current. updateButtonBg writes it and the handler reads it;
	 * getHomePageForCreate also reads it and may reset it to GAME_INDEX.
	 */
	private int mCurrentIndex;
	/**
	 * Screen the user was on when the last scroll began, used to return there if a signed-out user
	 * backs out of the news login prompt.
	 */
	private int mOldScreenIndex;
	/**
	 * Selects which menu onCreateContextMenu builds: true for logout, false for login.
	 */
	private boolean mShowLogoutMenu;
	
	private TitleView mTitleView;
	private RootView mRootView;
	/**
	 * updateWebView re-reads this from mRootView and attaches the action listener, and it does so
	 * again after every screen change.
	 */
	private RenRenWebView mRenrenWebView;
	private LeftRightScrollRenRenWebView mLeftRightScrollRenRenWebView;

	private ProgressDialog mLoadDialog;
	private RMConnectCenter mRMCC;
	
	/**
	 * True while a text area in the page has focus; keeps the title and navigation bars hidden in
	 * landscape, including after a configuration change.
	 */
	private boolean mHideTitleBar = false;
	private ImageButton mBackButton;
	
	private RenrenMicroClientCenter mCenter;
	/**
	 * Set when a screen's home page is requested. onLoadPageStop clears that screen's counters and
	 * the flag once a home page with the matching prefix finishes loading; mRefreshButton plays
	 * the same role for whichever home page is current after a refresh tap.
	 */
	private boolean mLoadFeedHomePage;
	private boolean mLoadAppPageHomePage;
	private boolean mLoadNewsPageHomePage;
	private boolean mRefreshButton;
	/**
	 * Request code for StatusActivity; a RESULT_STATUS_SET result reloads the current home page.
	 */
	private static final int STATUS_REQUEST_CODE = 0xffff;

	/**
	 * Created with the activity, so it runs on the main thread; the two message kinds let work be
	 * posted, optionally with a delay, instead of running inline.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LOGD("[[handleMessage]] index = " + msg.what);
			switch (msg.what) {
			case UPDATE_BUTTON_BG_POSITION:
				// Animates the title button for the current screen; an index outside the three
				// screens leaves the title unchanged.
				switch (mCurrentIndex) {
				case FEED_INDEX:
					mTitleView.startAnimation(mTitleView.getFeedButton());
					break;
				case GAME_INDEX:
					mTitleView.startAnimation(mTitleView.getGameButton());
					break;
				case NEWS_INDEX:
					mTitleView.startAnimation(mTitleView.getNewsButton());
					break;
				default:
					break;
				}
				break;
			case START_HOME_PAGE:
				// There is nothing to start until updateWebView has bound the web view; a failing
				// start is printed and dropped.
				if (mRenrenWebView == null) {
					return;
				}
				try {
					mRenrenWebView.startHomePage();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		LOGD("[[onCreate]] >>>>>>>>");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The start screen must be known before setUpListeners, which scrolls to it and picks the
		// first home page from it.
		if (getIntent() != null) {
			mCurrentIndex = getIntent().getIntExtra(START_INDEX, GAME_INDEX);
		}
		mRootView = new RootView(this);
		mLeftRightScrollRenRenWebView = mRootView.getLeftRightScrollRenRenWebView();
		// The center's saved state is restored before setUpListeners, whose home page choice calls
		// hasLogin.
		mRMCC = RMConnectCenter.getInstance(this);
		mRMCC.onRestoreInstanceState(savedInstanceState);
		// When a stored login is confirmed, the home page is rebuilt with session parameters and
		// message polling starts; a failed check only stops polling.
		mRMCC.setAuthVerifyListener(new AuthVerifyListener() {
			
			@Override
			public void onAuthVerifySuccess() {
				refresh();
				mCenter.startAutoFetchMsg();
			}
			
			@Override
			public void onAuthVerifyFailed() {
				mCenter.cancelAutoFetchMsg();
			}
		});
		setUpListeners(savedInstanceState);
		setContentView(mRootView);
		// setUpListeners does not touch mCenter itself; only the callbacks it registers do.
		mCenter = RenrenMicroClientCenter.getInstance(this);
		mCenter.setTitleView(mRootView.getTitleView());
		// Shows badges from counts already fetched: the feed and page badges are on or off, and
		// the third value is the sum of invites, friend requests and replies, e.g. 2 + 1 + 0 gives
		// 3.
		if (mCenter.getClientCountResponse() != null && mRootView.getTitleView() != null) {
			GetClientCountResponse response = mCenter.getClientCountResponse();
			mRootView.getTitleView().updateMsgTips(response.getHome_feed_count()>0, 
					response.getApp_page_feed_count()>0, 
					(response.getApp_invite_count()+response.getFriend_request_count()+response.getGossip_reply_count()));
		}
		// One loading dialog is shared by page loads, refresh taps and login callbacks; it is
		// dismissed and dropped in onDestroy.
		mLoadDialog = new ProgressDialog(this);
		mLoadDialog.setMessage(localizationUtil.getString("load_hud_string"));
	}
	
	@Override
	public void onStart() {
		LOGD("[[onStart]] >>>>>>>>");
		super.onStart();
		// Posted with a 500 ms delay instead of run here, so the tab animation for mCurrentIndex
		// runs after onStart returns.
		mHandler.sendEmptyMessageDelayed(UPDATE_BUTTON_BG_POSITION, 500);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the title view handed to the shared center in onCreate and in
		// onConfigurationChanged.
		mCenter.setTitleView(null);
		if (mLoadDialog != null) {
			mLoadDialog.dismiss();
			mLoadDialog = null;
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		LOGD("[[onRestoreInstanceState]] >>>>>>>>");
		// Web view and connect center state are restored before the superclass call, mirroring
		// onSaveInstanceState.
		mRenrenWebView.restoreState(savedInstanceState);
		mRMCC.onRestoreInstanceState(savedInstanceState);
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		LOGD("[[onSaveInstanceState]] >>>>>>>>");
		// Any open login or logout menu is closed before state is saved.
		closeContextMenu();
		mRenrenWebView.saveState(outState);
		mRMCC.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		LOGD("[[onConfigurationChanged]] >>>>>>>> mCurrentIndex = " + mCurrentIndex);
		// After refreshView the title view is fetched again, its listeners are rebound, the center
		// gets the new reference, and the badges and tab position are redrawn.
		mRootView.refreshView();
		mTitleView = mRootView.getTitleView();
		initTitleListener();
		mCenter.setTitleView(mTitleView);
		mCenter.updateTotalMsgTipsShow();
		mHandler.sendEmptyMessageDelayed(UPDATE_BUTTON_BG_POSITION, 500);
		// A text area that still has focus keeps the bars hidden; hideTitleBar itself does nothing
		// outside landscape.
		if (mHideTitleBar) {
			hideTitleBar();
		}
		// In portrait the navigation bar is made visible again; the title view is not touched
		// here.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			mRootView.getNavigateView().setVisibility(View.VISIBLE);
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Wires the scroll listener, scrolls to a non-default start screen, and binds the web view,
	 * then the navigation and title buttons. Last it sets the first home page and starts it 200 ms
	 * later through mHandler. updateWebView has to run before the navigation listeners and the
	 * home page call, because both use mRenrenWebView.
	 */
	private void setUpListeners(Bundle savedInstanceState) {
		
		LOGD("[[setUpListeners]] mCurrentIndex = " + mCurrentIndex);
		
		mLeftRightScrollRenRenWebView.setOnScrollEventListener(this);
		
		// Screen 0 needs no scroll; any other start index moves the container first.
		if (mCurrentIndex != GAME_INDEX) {
			mLeftRightScrollRenRenWebView.setCurScreen(mCurrentIndex);
		}
		
		mTitleView = mRootView.getTitleView();
		//navigateview
		updateWebView();
		initNavigateListener();
		//titleview
		initTitleListener();
		//webview
		try {
			// Errors while setting or scheduling the first page are printed and ignored, leaving
			// the activity up with no page.
			mRenrenWebView.setHomePage(getHomePageForCreate());
		    mHandler.sendEmptyMessageDelayed(START_HOME_PAGE, 200);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Slides the title and navigation bars up by their combined height over 200 ms and sets both
	 * to GONE when the animation ends. It runs only in landscape while mHideTitleBar is true. With
	 * heights of 48 and 40 px, for example, the views end at -88 px.
	 */
	private void hideTitleBar() {
		LOGD("[[HideTitleBar]] mHideTitleBar = " + mHideTitleBar);
		int orientation = getResources().getConfiguration().orientation;
		if (orientation != Configuration.ORIENTATION_LANDSCAPE || !mHideTitleBar) {
			return;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Animation anim = new TranslateAnimation(0, 0, 0, -mRootView.getTitleView().getHeight() - mRootView.getNavigateView().getHeight());
				anim.setDuration(200);
				anim.setRepeatCount(0);
				anim.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						mRootView.getTitleView().setVisibility(View.GONE);
						mRootView.getNavigateView().setVisibility(View.GONE);
						mRootView.requestLayout();
					}
				});
				anim.setFillAfter(false);
				mRootView.getTitleView().startAnimation(anim);
				mRootView.getNavigateView().startAnimation(anim);
			}
		});
	}
	
	/**
	 * Reverse of hideTitleBar: runs only in landscape while mHideTitleBar is false, and is skipped
	 * when the title is already visible. Both views are made visible when the animation starts, so
	 * they slide in from their combined height above.
	 */
	private void showTitleBar() {
		LOGD("[[showTitleBar]] mHideTitleBar = " + mHideTitleBar);
		int orientation = getResources().getConfiguration().orientation;
		if (orientation != Configuration.ORIENTATION_LANDSCAPE || mHideTitleBar) {
			return;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mRootView.getTitleView().getVisibility() == View.VISIBLE) {
					return;
				}
				Animation anim = new TranslateAnimation(0, 0, -mRootView.getTitleView().getHeight() - mRootView.getNavigateView().getHeight(), 0);
				anim.setDuration(200);
				anim.setRepeatCount(0);
				anim.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						mRootView.getTitleView().setVisibility(View.VISIBLE);
						mRootView.getNavigateView().setVisibility(View.VISIBLE);
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						mRootView.requestLayout();
					}
				});
				anim.setFillAfter(false);
				mRootView.getTitleView().startAnimation(anim);
				mRootView.getNavigateView().startAnimation(anim);
			}
		});
	}
	
	private void initNavigateListener() {
		NavigateView navigateView = mRootView.getNavigateView();
		//back
		mBackButton = navigateView.getBackButton();
		mBackButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back navigates inside the web view, as the hardware back key does in onKeyDown.
				mRenrenWebView.goBack();
			}
		});
		//refresh
		ImageButton refreshButton = navigateView.getRefreshButton();
		refreshButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Tells onLoadPageStop to clear the current screen's counters once this reload
				// finishes.
				mRefreshButton  = true;
				String currentUrl = mRenrenWebView.getCurrentUrl();
				LOGD("[[RefreshButton Clicked]] url = " + currentUrl);
				if (mLoadDialog != null) {
					mLoadDialog.show();
				}
				
				// When no page has loaded yet, the home page is rebuilt and restarted, except for
				// a signed-out user on news, who falls through to a plain refresh. For example,
				// signed out on FEED_INDEX with a null URL, the page is rebuilt from
				// FEED_URL_NOAUTH.
				if (currentUrl == null && (mRMCC.hasLogin() || mCurrentIndex != NEWS_INDEX)) {
					try {
						mRenrenWebView.setHomePage(getHomePageForCreate());
					} catch (Exception e) {
					}
					mHandler.sendEmptyMessageDelayed(START_HOME_PAGE, 200);
					return;
				}
				
				mRenrenWebView.refresh();
			}
		});
		//publish status
		ImageButton publishButton = navigateView.getPublishStatusButton();
		publishButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Signed-in users go straight to StatusActivity; others get the login menu, and a
				// successful login opens StatusActivity afterwards.
				if (mRMCC != null && mRMCC.hasLogin()) {
					Intent i = new Intent(TinyClientActivity.this, StatusActivity.class);
					startActivityForResult(i, STATUS_REQUEST_CODE);
				} else {
					TinyClientUtil.sendActionLogForLogin( ACTION_LOG_FROM_CLIENT, TinyClientActivity.this);
					showLoginContextMenu(new LoginListener() {
						@Override
						public void onLoginSuccess() {
							LOGD("[[onLoginSuccess]] for publisher");
							Intent i = new Intent(TinyClientActivity.this, StatusActivity.class);
							startActivityForResult(i, STATUS_REQUEST_CODE);
							mCenter.startAutoFetchMsg();
						}

						@Override
						public void onLoginCanceled() {
							mCenter.cancelAutoFetchMsg();
						}
					});
				}
			}
		});
	}
	
	/**
	 * Must run again whenever the title view is replaced, as onConfigurationChanged does. Each tab
	 * button sets the index and queues the animation before scrolling the container; the logo
	 * opens the logout menu when signed in and the login menu otherwise.
	 */
	private void initTitleListener() {
		//exit
		mRootView.getTitleView().getExitButton().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TinyClientActivity.this.finish();
			}
		});
		//feed
		mTitleView.getFeedButton().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updateButtonBg(FEED_INDEX);
				mLeftRightScrollRenRenWebView.scrollToScreen(FEED_INDEX);
			}
		});
		//game
		mTitleView.getGameButton().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updateButtonBg(GAME_INDEX);
				mLeftRightScrollRenRenWebView.scrollToScreen(GAME_INDEX);
			}
		});
		//news
		mTitleView.getNewsButton().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updateButtonBg(NEWS_INDEX);
				mLeftRightScrollRenRenWebView.scrollToScreen(NEWS_INDEX);
			}
		});
		
		mTitleView.getLogoView().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mRMCC.hasLogin()) {
					showLogoutContextMenu();
				} else {
					TinyClientUtil.sendActionLogForLogin(ACTION_LOG_FROM_CLIENT, 
							TinyClientActivity.this);
					showLoginContextMenu(null);
				}
			}
		});
	}
	
	/**
	 * Picks the home URL for mCurrentIndex and the login state, flags the screen for counter
	 * clearing, and returns the URL with query parameters. Signed-out news switches mCurrentIndex
	 * to GAME_INDEX and uses GAME_URL_NOAUTH; the feed flag is set only when signed in. An index
	 * outside the three screens keeps GAME_URL_NOAUTH.
	 */
	private String getHomePageForCreate() {
		
		if (mRMCC == null) {
			mRMCC = RMConnectCenter.getInstance(this);
		}
		
		String loadUrl = GAME_URL_NOAUTH;
		boolean hasLogin = mRMCC.hasLogin();

		switch (mCurrentIndex) {
		case FEED_INDEX:
			if (hasLogin) {
				loadUrl = FEED_URL;
			} else {
				loadUrl = FEED_URL_NOAUTH;
			}
			if (hasLogin) {
				mLoadFeedHomePage = true;
			}
			break;
		case GAME_INDEX:
			if (hasLogin) {
				loadUrl = GAME_URL;
			} else {
				loadUrl = GAME_URL_NOAUTH;
			}
			mLoadAppPageHomePage = true;
			break;
		case NEWS_INDEX:
			if (hasLogin) {
				loadUrl = NEWS_URL;
				mLoadNewsPageHomePage=true;
			} else {
				loadUrl = GAME_URL_NOAUTH;
				mCurrentIndex = GAME_INDEX;
			}
			break;

		default:
			break;
		}
		
		LOGD("[[getHomePageForCreate]] loadUrl = " + loadUrl + " index = " + mCurrentIndex);
		// The ? is added here so appendUrlParams can append its pairs; signed in on news, for
		// example, gives NEWS_URL + "?sid=...&os=2&...".
		return appendUrlParams(loadUrl + "?");
	}
	
	/**
	 * Stops any load in progress, then reloads if the fully built URL equals the current one, or
	 * otherwise makes it the home page and loads it. Because the whole built URL is compared, a
	 * changed session or client parameter counts as a new page.
	 */
	private void loadPage(String loadUrl) {
		mRenrenWebView.stopLoading();
		if (mRMCC == null) {
			mRMCC = RMConnectCenter.getInstance(this);
		}
		String currentUrl = mRenrenWebView.getCurrentUrl();
		String toLoadUrl = appendUrlParams(loadUrl + "?");
		if (currentUrl != null && currentUrl.equals(toLoadUrl)) {
			mRenrenWebView.refresh();
		} else {
			try {
				mRenrenWebView.setHomePage(toLoadUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
			LOGD("[[loadPage]] toLoad: " + toLoadUrl);
			mRenrenWebView.loadUrl(toLoadUrl, true);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		LOGD("[[onCreateContextMenu]]");
		mIsCancelContextMenu = true;
		
		// Login mode lists one entry per SSO account plus an another-account entry when any
		// accounts exist, and a plain login entry otherwise; register and later always follow.
		// Logout mode titles the menu with the user name and offers logout and cancel. order
		// increments so items keep insertion order.
		if (!mShowLogoutMenu) {
			
			menu.setHeaderTitle(localizationUtil.getString("login_sheet_title"));
			menu.clear();
			// show the sso menu if possible
			int order = 0;
			boolean ssoEnable = false;
			if (SSO.isEnabled(this)) {			
				String[] accounts = SSO.getAccounts(this);
				if (accounts != null && accounts.length > 0) {
					ssoEnable = true;
					for (String account : accounts) {
						menu.add(Menu.NONE, CONTEXT_MENU_USE_SSO, order++, localizationUtil
								.getString("login_login")
								+ "\"" + account + "\"");
					}
					menu.add(Menu.NONE, CONTEXT_MENU_USE_OTHER_ACCOUNT, order++, localizationUtil
							.getString( "login_use_another_account"));
				}
			}
			if (!ssoEnable) {
				menu.add(Menu.NONE, CONTEXT_MENU_LOGIN_ID, order++, localizationUtil
						.getString( "login_sheet_login_button_title"));
			}
			menu.add(Menu.NONE, CONTEXT_MENU_REGISTER_ID, order++,
					localizationUtil.getString( "login_sheet_register_button_title"));
			menu.add(Menu.NONE, CONTEXT_MENU_LATER_ID, order++,
					localizationUtil.getString( "login_sheet_cancel_button_title"));
		} else {

			menu.setHeaderTitle(mRMCC.getUsername());
			menu.clear();
			menu.add(Menu.NONE, CONTEXT_MENU_LOGOUT_ID, 0,
					localizationUtil.getString( "logo_sheet_logout_button_title"));
			menu.add(Menu.NONE, CONTEXT_MENU_CANCEL_ID, 1,
					localizationUtil.getString( "logo_sheet_cancel_button_title"));
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		LOGD("[[onContextItemSelected]]");
		// Every SSO row shares one id, so the account passed to login is the first one returned,
		// or null when there are none.
		String[] accounts = SSO.getAccounts(this);
		
		String account = null;
		if (accounts != null && accounts.length > 0) {
			account = accounts[0];
		}
		
		switch (item.getItemId()) {
		case CONTEXT_MENU_LOGIN_ID:
			mIsCancelContextMenu = false;
			mRMCC.login(this,false);
			break;
		case CONTEXT_MENU_LOGOUT_ID:
			mIsCancelContextMenu = false;
			// Logout also clears the badges and scrolls to the game screen.
			logout();
			mCenter.clearTotalMsgTips();
			mLeftRightScrollRenRenWebView.scrollToScreen(GAME_INDEX);
			break;
		case CONTEXT_MENU_REGISTER_ID:
			mIsCancelContextMenu = false;
			mRMCC.registe();
			break;
		case CONTEXT_MENU_CANCEL_ID:
			mIsCancelContextMenu = false;
			break;
		// Later leaves mIsCancelContextMenu true, so the close that follows is handled as a
		// dismissal.
		case CONTEXT_MENU_LATER_ID:
			break;
		case CONTEXT_MENU_USE_SSO:
			mIsCancelContextMenu = false;
			LOGD("use sso");
			mRMCC.login(this, account);
			break;
		case CONTEXT_MENU_USE_OTHER_ACCOUNT:
			mIsCancelContextMenu = false;
			LOGD("use other account");
			mRMCC.login(this, null);
			break;
		}

		// Returns true for every item, unknown ids included.
		return true;
	}

	@Override
	public void onContextMenuClosed(Menu menu) {
		super.onContextMenuClosed(menu);
		LOGD("[[ onContextMenuClosed ]]");
		mContextMenuShow = false;
		// Only a signed-out user still on the news screen after a dismissal is sent back to
		// mOldScreenIndex, matching the onLoginCanceled path in endScroll.
		if (!mRMCC.hasLogin() && mLeftRightScrollRenRenWebView.getCurScreenIndex() == NEWS_INDEX) {
			if (mIsCancelContextMenu) {
				updateButtonBg(mOldScreenIndex);
				mLeftRightScrollRenRenWebView.scrollToScreen(mOldScreenIndex);
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Any focus change, gained or lost, clears the guard flag.
		mContextMenuShow = false;
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back navigates inside the web view and is consumed; every other key returns false
		// without calling the superclass.
		boolean isBack = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mRenrenWebView.goBack();
			isBack = true;
		} 
		return isBack;
	}

	/**
	 * Registering, opening and unregistering the root view in one step shows the menu on demand,
	 * without a long-press. mShowLogoutMenu is set first so onCreateContextMenu builds the right
	 * items. The root view must be attached, and nothing happens while another menu is showing.
	 */
	private void showLogoutContextMenu() {
		if (mContextMenuShow == true) {
			return;
		}
		if (mRootView == null || mRootView.getParent() == null) {
			return;
		}
		mContextMenuShow = true;
		mShowLogoutMenu = true;
		closeContextMenu();
		registerForContextMenu(mRootView);
		openContextMenu(mRootView);
		unregisterForContextMenu(mRootView);
	}

	private void showLoginContextMenu(LoginListener listener) {
		if (mContextMenuShow == true) {
			return;
		}
		if (mRootView == null || mRootView.getParent() == null) {
			return;
		}
		mContextMenuShow = true;
		mShowLogoutMenu = false;
		closeContextMenu();
		registerForContextMenu(mRootView);
		openContextMenu(mRootView);
		unregisterForContextMenu(mRootView);
		// The caller's listener, or a default that reloads the home page, is stored in
		// mLoginListener. The wrapper given to the connect center dismisses the loading dialog and
		// forwards to whatever mLoginListener holds when login ends.
		if (listener != null) {
			mLoginListener = listener;
		} else {
			mLoginListener = new LoginListener() {
				
				@Override
				public void onLoginSuccess() {
					LOGD("[[onLoginSuccess]] for login url");
					refresh();
					mCenter.startAutoFetchMsg();
				}
				
				@Override
				public void onLoginCanceled() {
					mCenter.cancelAutoFetchMsg();
				}
			};
		}
		mRMCC.setLoginListener(new LoginListener() {
			
			@Override
			public void onLoginSuccess() {
				if (mLoadDialog != null && mLoadDialog.isShowing()) {
					mLoadDialog.dismiss();
				}
				if (mLoginListener != null) {
					mLoginListener.onLoginSuccess();
				}
			}
			
			@Override
			public void onLoginCanceled() {
				if (mLoadDialog != null && mLoadDialog.isShowing()) {
					mLoadDialog.dismiss();
				}
				if (mLoginListener != null) {
					mLoginListener.onLoginCanceled();
				}
			}
		});
	}

	/**
	 * Latest listener chosen by showLoginContextMenu; a later prompt replaces it even if an
	 * earlier login has not finished.
	 */
	private LoginListener mLoginListener;
	/**
	 * Signs out, stops polling and shows a tip only when a user is signed in. Setting the game
	 * index and loading the signed-out game page runs in every case, and errors there are only
	 * logged.
	 */
	private void logout() {
		if (mRMCC != null && mRMCC.hasLogin()) {
			mCenter.cancelAutoFetchMsg();
			mRMCC.logout();
			TinyClientUtil.showTip(this,
					localizationUtil.getString( "logout_message"));
		}
		try {
			updateButtonBg(GAME_INDEX);
			mRootView.getRenRenWebView().setHomePage(appendUrlParams(GAME_URL_NOAUTH + "?"));
			mRootView.getRenRenWebView().loadUrl(mRootView.getRenRenWebView().getHomePage(), true);
		} catch (Exception e) {
			LOGD("[[Error showing noauth homepage]] " + e.getMessage());
		}
	}

	/**
	 * Sets the current screen and queues the tab animation; the handler reads mCurrentIndex when
	 * the message runs, not when it is sent.
	 */
	private void updateButtonBg(int index) {
		mCurrentIndex = index;
		mHandler.sendEmptyMessage(UPDATE_BUTTON_BG_POSITION);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A posted status reloads the home page, and every result is still passed on to the
		// connect center.
		if (requestCode == STATUS_REQUEST_CODE && resultCode == StatusActivity.RESULT_STATUS_SET) {
			LOGD("[[onActivityResult]] StatusActivity");
			refresh();
		}
		if (mRMCC == null) {
			mRMCC = RMConnectCenter.getInstance(this);
		}
		mRMCC.onActivityResult(requestCode, resultCode, data);
	}
	
	private static final void LOGD(String msg) {
		if (DEBUG) {
			Log.d(TAG, msg);
		}
	}

	/**
	 * Recomputes the home page for mCurrentIndex, with the flag side effects of
	 * getHomePageForCreate, and starts it 200 ms later; a failed setHomePage is swallowed, but the
	 * start is still posted.
	 */
	private void refresh() {
		if (mRenrenWebView != null) {
			try {
				mRenrenWebView.setHomePage(getHomePageForCreate());
			} catch (Exception e) {
			}
			mHandler.sendEmptyMessageDelayed(START_HOME_PAGE, 200);
		}
	}

	@Override
	public void beginScroll(int oldScreenIndex) {
		// Records the starting screen for endScroll and for the cancel paths that scroll back.
		mOldScreenIndex = oldScreenIndex;
	}

	@Override
	public void endScroll(int screenIndex) {
		// A scroll that lands where it started changes nothing.
		if (screenIndex == mOldScreenIndex) {
			return;
		}
		updateButtonBg(screenIndex);
		
		// The web view is re-read from the root view on each change, and the action listener is
		// attached again.
		updateWebView();
		
		// A text area focused on the old screen no longer applies, so the bars are shown again.
		mHideTitleBar = false;
		showTitleBar();
		switch (screenIndex) {
		case GAME_INDEX:
			if (mRMCC.hasLogin()) {
				mLoadAppPageHomePage = true;
				loadPage(GAME_URL);
			} else {
				loadPage(GAME_URL_NOAUTH);
				mLoadAppPageHomePage = true;
			}
			break;
		case FEED_INDEX:
			if (mRMCC.hasLogin()) {
				mLoadFeedHomePage = true;
				loadPage(FEED_URL);
			} else {
				loadPage(FEED_URL_NOAUTH);
			}
			break;
		case NEWS_INDEX:
			if (mRMCC.hasLogin()) {
				mLoadNewsPageHomePage = true;
				loadPage(NEWS_URL);
			} else {
				TinyClientUtil.sendActionLogForLogin(ACTION_LOG_FROM_CLIENT, TinyClientActivity.this);
				// Signed-out news prompts for login. Success loads news; cancel scrolls back to
				// mOldScreenIndex and re-animates its tab.
				showLoginContextMenu(new LoginListener() {
					@Override
					public void onLoginSuccess() {
						LOGD("[[onLoginSuccess]] for news");
						loadPage(NEWS_URL);
						mCenter.startAutoFetchMsg();
					}

					@Override
					public void onLoginCanceled() {
						mCenter.cancelAutoFetchMsg();
						updateButtonBg(mOldScreenIndex);
						mLeftRightScrollRenRenWebView.scrollToScreen(mOldScreenIndex);
					}
				});
			}
		default:
			break;
		}
	}

	private void updateWebView() {
		mRenrenWebView = mRootView.getRenRenWebView();
		
		mRenrenWebView.setRenRenWebViewActionListener(new RenRenWebViewActionListener() {

			@Override
			public void onRegister(String registerUrl) {
				LOGD("[[onRegister]] >>>> Hook Url = " + registerUrl);
				// The pending login listener is cleared before registration starts.
				mRMCC.setLoginListener(null);
				mRMCC.registe();
				mRenrenWebView.stopLoading();
			}

			@Override
			public void onLogout(String logoutUrl) {
				LOGD("[[onLogout]]");
				logout();
				mCenter.clearTotalMsgTips();
			}

			@Override
			public void onLogin(String loginUrl) {
				// Takes the text after the first ?, or the whole URL if there is none. For
				// "x?from=abc&y=1" the pairs are "from=abc" and "y=1", so from is "abc". Any pair
				// whose name starts with "from" matches, and the last match wins.
				String loginParams = loginUrl.substring(loginUrl.indexOf('?') + 1);
				String[] paramArray = loginParams.split("&");
				String from = null;
				for (String param : paramArray) {
					if (param.startsWith("from")) {
						from = param.substring(param.indexOf('=') + 1, param.length());
					}
				}
				
				if (from != null) {
					TinyClientUtil.sendActionLogForLogin(from, TinyClientActivity.this);
				}
				
				showLoginContextMenu(new LoginListener() {
					
					@Override
					public void onLoginSuccess() {
						LOGD("[[onLoginSuccess]] for login url");
						refresh();
						mCenter.startAutoFetchMsg();
					}
					
					@Override
					public void onLoginCanceled() {
						mCenter.cancelAutoFetchMsg();
					}
				});
			}

			@Override
			public void onLoadPageStop() {
				if (mLoadDialog != null) {
					mLoadDialog.dismiss();
					mRenrenWebView.invalidate();
				}

				/**
				 * 当前主页为某分区主页，且刚切换到该分区或点击了刷新时，
				 * 清空该分区的小红点数并记录刷新时间。
				 */
				String homePageUrl = mRenrenWebView.getHomePage();
				// GAME_URL is checked first, and it is a prefix of both no-auth URLs, so when
				// signed in a no-auth home page also takes the page branch. When signed out, only
				// home pages starting with GAME_URL_NOAUTH clear counters, and FEED_URL_NOAUTH is
				// one of them.
				String currentUrl = mRenrenWebView.getCurrentUrl();
				LOGD("[[onLoadPageFinish]] homePage = " + homePageUrl);
				LOGD("[[onLoadPageFinish]] currentUrl = " + currentUrl);
				
				if (mRMCC.hasLogin() && !TextUtils.isEmpty(homePageUrl)) {
					if (((mLoadAppPageHomePage || mRefreshButton ) && homePageUrl.startsWith(GAME_URL))) {
						mCenter.getUpdateTime().adjustLastPageUpdateServerTime();
						mCenter.clearPageCount();
						mLoadAppPageHomePage = false;
						mRefreshButton=false;
					} else if (((mLoadFeedHomePage || mRefreshButton) && homePageUrl.startsWith(FEED_URL))) {
						mCenter.getUpdateTime().adjustLastFeedUpdateServerTime();
						mCenter.clearFeedCount();
						mLoadFeedHomePage = false;
						mRefreshButton=false;
					} else if ((mLoadNewsPageHomePage || mRefreshButton) && homePageUrl.startsWith(NEWS_URL)) {
						mCenter.clearNewsCount();
						mLoadNewsPageHomePage = false;
						mRefreshButton = false;
					}
				} else if (!TextUtils.isEmpty(homePageUrl) && (mLoadAppPageHomePage || mRefreshButton) && homePageUrl.startsWith(GAME_URL_NOAUTH)) {
					mCenter.getUpdateTime().adjustLastPageUpdateServerTime();
					mCenter.clearPageCount();
					mLoadAppPageHomePage=false;
					mRefreshButton=false;
				}

				// The back button is enabled only when the web view has history to go back to.
				mBackButton.setEnabled(mRenrenWebView.canGoBack());
			}

			@Override
			public void onLoadPageInProgress(int newProgress) {
			}

			@Override
			public void onLoadPageError(String failUrl) {
			}

			@Override
			public void onLoadPageStart() {
				if (mLoadDialog != null) {
					LOGD("[[onLoadPageStart]] mLoadDialog show()");
					mLoadDialog.show();
				}
			}
			
			@Override
			public void onBackToHomePage() {
				
			}

			@Override
			public void textareaFocus() {
				// Focus in a page text area hides the bars in landscape; blur shows them again.
				mHideTitleBar = true;
				hideTitleBar();
			}

			@Override
			public void textareaBlur() {
				mHideTitleBar = false;
				showTitleBar();
			}
		});
	}
	
	/**
	 * Appends sid when the user info holds a non-empty session value, then os, os_version, appid,
	 * client and URL-encoded client_info, each led by &. With no session, "X?" becomes
	 * "X?&os=2&os_version=...". If encoding fails, "&client_info=" is already appended and only
	 * its value is missing.
	 */
	private String appendUrlParams(String url) {
		
		if (mRMCC == null) {
			mRMCC = RMConnectCenter.getInstance(this);
		}
		
		StringBuffer sb = new StringBuffer();
		UserInfo userInfo = mRMCC.getUserInfo();
		if (userInfo != null) {
			String ticket = mRMCC.getUserInfo().getTicket();
			if (!TextUtils.isEmpty(ticket)) {
				sb.append("sid=").append(ticket);
			}
		}
		sb.append("&").append("os").append("=").append("2");
		sb.append("&").append("os_version").append("=").append(android.os.Build.VERSION.RELEASE);
		sb.append("&").append("appid").append("=").append(mRMCC.getAppId());
		sb.append("&").append("client").append("=").append("1");
		
		try {
			sb.append("&").append("client_info").append("=").append(URLEncoder.encode(EnvironmentUtil.getInstance(this).getClientInfo(),"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			LOGD("[[UnsupportedEncodingException]]");
		}
		return url + sb.toString();
	}
}
