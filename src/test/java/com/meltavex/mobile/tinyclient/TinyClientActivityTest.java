/*
 * Exercises TinyClientActivity's three web sections (game, feed and news) through its RootView:
 * the title tabs, the logo menu, the publish and refresh buttons and horizontal swipes. Each test
 * opens the activity at a start index, acts on the views and checks the URL last loaded into the
 * root web view. That URL carries the session ticket when signed in and points at the public
 * no-auth pages when not. Sign-in is completed by feeding a LoginActivity result back to the
 * activity, and dialogs and background work are settled with idle and await.
 */
package com.meltavex.mobile.tinyclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meltavex.mobile.rmsdk.core.LoginActivity;
import com.meltavex.mobile.rmsdk.core.RMServer;
import com.meltavex.mobile.tinyclient.status.StatusActivity;
import com.meltavex.mobile.tinyclient.view.RootView;
import com.meltavex.mobile.tinyclient.view.TitleView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TinyClientActivityTest extends MicroClientTestBase {
	/**
	 * These are the prefixes of the pages loaded while signed out; the tests expect the query to
	 * continue with "&os=2&" right after them.
	 */
	private static final String GAME_NOAUTH = "https://3gapp.meltavex.com/publicPage/noAuth?";
	private static final String FEED_NOAUTH = "https://3gapp.meltavex.com/publicPage/noAuth/feeds?";

	private TinyClientActivity activity;
	private RootView root;

	/**
	 * Builds and sets up the activity with the START_INDEX extra and takes the RootView as the
	 * content's first child. It then idles so the first section's load has been issued before any
	 * check.
	 */
	private void open(int index) {
		Intent intent = new Intent(app, TinyClientActivity.class).putExtra(TinyClientActivity.START_INDEX, index);
		activity = Robolectric.buildActivity(TinyClientActivity.class, intent).setup().get();
		root = (RootView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		idle();
	}

	private String url() {
		return shadowOf(root.getRenRenWebView()).getLastLoadedUrl();
	}

	/**
	 * A signed-in section URL must begin with the section, the sid ticket and os=2. It must then
	 * carry the app id and a URL-encoded client_info that starts with model=.
	 */
	private void assertSection(String section, String ticket) {
		String url = url();
		assertTrue(url, url.startsWith("https://") && url.startsWith(section + "?sid=" + ticket + "&os=2&"));
		assertTrue(url, url.contains("&appid=" + APP_ID + "&") && url.contains("&client_info=model%3D"));
	}

	@Test
	public void tabsLoadTheirSectionsWithTheSessionWhenSignedIn() {
		String ticket = signIn("alice");
		open(TinyClientActivity.GAME_INDEX);
		assertSection(TinyClientActivity.GAME_URL, ticket);
		TitleView title = root.getTitleView();
		title.getFeedButton().performClick();
		assertSection(TinyClientActivity.FEED_URL, ticket);
		title.getNewsButton().performClick();
		assertSection(TinyClientActivity.NEWS_URL, ticket);
		title.getGameButton().performClick();
		assertSection(TinyClientActivity.GAME_URL, ticket);
	}

	@Test
	public void signedOutTabsLoadNoauthPagesAndNewsAsksForSignIn() throws Exception {
		open(TinyClientActivity.FEED_INDEX);
		assertTrue(url(), url().startsWith(FEED_NOAUTH + "&os=2&"));
		root.getTitleView().getGameButton().performClick();
		assertTrue(url(), url().startsWith(GAME_NOAUTH + "&os=2&"));
		root.getTitleView().getNewsButton().performClick();
		idle();
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu.isShowing());
		// Opening news while signed out records exactly one action log on the server, with content
		// 110005.
		await(() -> RMServer.get().actionLogs.size() == 1);
		assertEquals("110005", RMServer.get().actionLogs.get(0).content);
		// canceling the sign-in menu goes back to the former tab
		menu.cancel();
		idle();
		assertEquals(TinyClientActivity.GAME_INDEX, root.getLeftRightScrollRenRenWebView().getCurScreenIndex());
		assertTrue(url(), url().startsWith(GAME_NOAUTH));
	}

	@Test
	public void signInFromTheLogoMenuThenSignOut() {
		open(TinyClientActivity.GAME_INDEX);
		root.getTitleView().getLogoView().performClick();
		idle();
		// The login sheet starts LoginActivity for a result. Returning RESULT_OK with an account
		// signs that user in and reloads the current section with the new ticket.
		choose(text("login_sheet_login_button_title"));
		ShadowActivity shadow = shadowOf(activity);
		Intent login = shadow.getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		shadow.receiveResult(login, Activity.RESULT_OK, new Intent().putExtra(LoginActivity.EXTRA_ACCOUNT, "bob"));
		idle();
		assertEquals("bob", rmcc.getUsername());
		assertSection(TinyClientActivity.GAME_URL, rmcc.getUserInfo().getTicket());

		root.getTitleView().getLogoView().performClick();
		idle();
		// Signing out clears the login, shows the logout toast and falls back to the game's
		// no-auth page.
		choose(text("logo_sheet_logout_button_title"));
		assertFalse(rmcc.hasLogin());
		assertEquals(text("logout_message"), ShadowToast.getTextOfLatestToast());
		assertTrue(url(), url().startsWith(GAME_NOAUTH + "&os=2&"));
	}

	@Test
	public void publishStatusAsksSignedOutUsersToSignInFirst() {
		open(TinyClientActivity.GAME_INDEX);
		root.getNavigateView().getPublishStatusButton().performClick();
		idle();
		ShadowActivity shadow = shadowOf(activity);
		// While signed out, the publish button first asks for sign-in, and StatusActivity is
		// started only after the login result comes back.
		choose(text("login_sheet_login_button_title"));
		Intent login = shadow.getNextStartedActivityForResult().intent;
		shadow.receiveResult(login, Activity.RESULT_OK, new Intent().putExtra(LoginActivity.EXTRA_ACCOUNT, "carol"));
		idle();
		assertEquals(StatusActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

		// signed in: a published status (result 43690) reloads the page
		root.getNavigateView().getPublishStatusButton().performClick();
		Intent status = shadow.getNextStartedActivity();
		assertEquals(StatusActivity.class.getName(), status.getComponent().getClassName());
		// Blanking the page first makes the reload caused by the result visible in url().
		root.getRenRenWebView().loadUrl("about:blank");
		shadow.receiveResult(status, 43690, null);
		idle();
		assertSection(TinyClientActivity.GAME_URL, rmcc.getUserInfo().getTicket());
	}

	@Test
	public void refreshWhileSignedOutMarksOnlyThatLoadAsRead() {
		open(TinyClientActivity.GAME_INDEX);
		WebView web = root.getRenRenWebView();
		WebViewClient client = shadowOf(web).getWebViewClient();
		RenrenMicroClientCenter.UpdateTime time = RenrenMicroClientCenter.getInstance(activity).getUpdateTime();
		// The first onPageFinished after a refresh stamps lastPageUpdateLocalTime. The clock is
		// then advanced so that a second stamp would differ, and finishing another page must leave
		// the stamp as it was.
		root.getNavigateView().getRefreshButton().performClick();
		client.onPageFinished(web, url());
		long read = time.lastPageUpdateLocalTime;
		SystemClock.sleep(50);
		client.onPageFinished(web, GAME_NOAUTH + "page=2"); // a link on the app page
		assertEquals(read, time.lastPageUpdateLocalTime);
	}

	/**
	 * Sends a down, one move halfway and an up along y = 100 over 100 ms, then idles so the scroll
	 * view settles on a screen.
	 */
	private void swipe(float fromX, float toX) {
		View view = root.getLeftRightScrollRenRenWebView();
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 100, 0));
		idle();
	}

	@Test
	public void swipesMoveOneSectionWithinTheThree() {
		open(TinyClientActivity.GAME_INDEX);
		String gamePage = url();
		// A rightward swipe from the game section leaves it in place without a reload, while a
		// leftward one moves to the feed section.
		swipe(50, 300);
		assertEquals(TinyClientActivity.GAME_INDEX, root.getLeftRightScrollRenRenWebView().getCurScreenIndex());
		assertEquals(gamePage, url());
		swipe(300, 50);
		assertEquals(TinyClientActivity.FEED_INDEX, root.getLeftRightScrollRenRenWebView().getCurScreenIndex());
		assertTrue(url(), url().startsWith(FEED_NOAUTH));
	}
}
