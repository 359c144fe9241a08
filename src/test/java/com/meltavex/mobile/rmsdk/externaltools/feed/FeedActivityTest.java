/*
 * Robolectric tests of the feed-publishing screen: a plain host activity starts FeedActivity with
 * a built PublishFeedRequest, and the feed screen opens LoginActivity for a result. The helpers
 * fill that sign-in screen, click a button and pass its result back by hand, since Robolectric
 * does not deliver results between activities itself. Tests then check the shown user name, the
 * message field, the record RMServer.get() stores on publishing, and the toast or alert that
 * follows. Publishing finishes in the background, so waitFor polls while idling the main looper.
 */
package com.meltavex.mobile.rmsdk.externaltools.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.meltavex.mobile.rmsdk.core.LoginActivity;
import com.meltavex.mobile.rmsdk.core.RMConnectCenter;
import com.meltavex.mobile.rmsdk.core.RMServer;
import com.meltavex.mobile.rmsdk.core.utils.LocalizationUtil;
import com.meltavex.mobile.rmsdk.feed.PublishFeedRequest;
import com.meltavex.mobile.rmsdk.oauthimpl.config.RMStrings;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedActivityTest {
	private RMConnectCenter mCenter;
	private LocalizationUtil mLoc;

	@Before
	public void setUp() {
		// getInstance hands back a shared center, so a sign-in from an earlier test would carry
		// over without this logout.
		mCenter = RMConnectCenter.getInstance(RuntimeEnvironment.getApplication());
		mCenter.logout();
		mLoc = LocalizationUtil.getInstance(RuntimeEnvironment.getApplication());
		// Emptying feeds lets the publish test expect exactly one record and the failure test
		// expect none.
		RMServer.get().feeds.clear();
	}

	/** A host activity calls FeedActivity.start with a request made by its Builder; the feed screen it starts is run. */
	private FeedActivity start() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		FeedActivity.start(host, new PublishFeedRequest.Builder("Title", "Content", "http://example.com/p",
				"http://example.com/p.png", "Hello", "Play", "http://example.com/play").create());
		// getNextStartedActivity returns the intent FeedActivity.start recorded on the host;
		// setup() then runs the feed screen through create, start and resume.
		return Robolectric.buildActivity(FeedActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
	}

	/** Fills the sign-in screen the feed screen opened, clicks a button, and hands a result back as the platform does. */
	private LoginActivity signIn(FeedActivity feed, String account, String password, int button) {
		// The feed screen has asked for sign-in with startActivityForResult by the end of setup;
		// the assert fails if it started another class.
		Intent request = shadowOf(feed).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), request.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, request).setup().get();
		((EditText) login.findViewById(LoginActivity.ID_ACCOUNT)).setText(account);
		((EditText) login.findViewById(LoginActivity.ID_PASSWORD)).setText(password);
		login.findViewById(button).performClick();
		// A result is handed back only when the click finished LoginActivity; an empty field
		// leaves it open, and the caller then delivers the cancel result itself.
		if (login.isFinishing()) {
			shadowOf(feed).receiveResult(request, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		}
		// Idling runs the main-looper work that handling the result posted, before the caller
		// reads the screen.
		shadowOf(Looper.getMainLooper()).idle();
		return login;
	}

	private String userName(FeedActivity feed) {
		return ((TextView) feed.findViewById(FeedLayout.ID_USER_NAME)).getText().toString();
	}

	/** Waits a bounded time for the background answer, running the main looper meanwhile. */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// 300 rounds of a 10 ms sleep give the background work about 3 s.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void signInShowsFormAndPublishPostsTheEditedFeed() throws Exception {
		FeedActivity feed = start();
		signIn(feed, "alice", "secret", LoginActivity.ID_LOGIN);
		assertEquals("alice", userName(feed));
		assertEquals("Hello", ((EditText) feed.findViewById(FeedLayout.ID_MESSAGE)).getText().toString());

		((EditText) feed.findViewById(FeedLayout.ID_MESSAGE)).setText("Look at this");
		// Only the message was edited, so the joined string below differs from the built request
		// in that one field.
		feed.findViewById(FeedLayout.ID_PUBLISH).performClick();
		waitFor(feed::isFinishing);

		assertEquals(1, RMServer.get().feeds.size());
		RMServer.Record record = RMServer.get().feeds.get(0);
		assertEquals("alice", record.user);
		PublishFeedRequest sent = (PublishFeedRequest) record.content;
		assertEquals("Title|Content|http://example.com/p|http://example.com/p.png|Look at this|Play|http://example.com/play",
				String.join("|", sent.getTitle(), sent.getContent(), sent.getURL(), sent.getImageSrc(), sent.getMessage(),
						sent.getActionName(), sent.getActionLink()));
		assertEquals(mLoc.getString(RMStrings.REQUEST_MANAGER_PUBLISH_FEED_ALERT_TITLE), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptySignInFieldStaysThenCancelClosesTheFeedScreen() {
		FeedActivity feed = start();
		// An empty password keeps LoginActivity open and shows an alert with the not-null message.
		LoginActivity login = signIn(feed, "alice", "", LoginActivity.ID_LOGIN);
		assertFalse(login.isFinishing());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals(mLoc.getString(RMStrings.USER_NAME_OR_PASSWORD_NOT_NULL_MESSAGE), shadowOf(alert).getMessage());
		assertFalse(feed.isFinishing());

		login.findViewById(LoginActivity.ID_CANCEL).performClick();
		// Cancel finishes LoginActivity; its result is passed by hand, after which the feed screen
		// closes and no one is signed in.
		shadowOf(feed).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertTrue(feed.isFinishing());
		assertFalse(mCenter.hasLogin());
	}

	@Test
	public void changeUserSignsOutAndInAgainThenCloseFinishes() {
		FeedActivity feed = start();
		signIn(feed, "alice", "secret", LoginActivity.ID_LOGIN);

		// Changing user signs out and opens sign-in again, which the next signIn call picks up
		// from the feed's started activities.
		feed.findViewById(FeedLayout.ID_CHANGE_USER).performClick();
		assertFalse(mCenter.hasLogin());
		signIn(feed, "bob", "secret", LoginActivity.ID_LOGIN);
		assertEquals("bob", userName(feed));
		assertEquals("bob", mCenter.getUsername());
		assertFalse(feed.isFinishing());

		feed.findViewById(FeedLayout.ID_CLOSE).performClick();
		assertTrue(feed.isFinishing());
	}

	@Test
	public void failedPublishShowsTheAlertAndStays() throws Exception {
		FeedActivity feed = start();
		signIn(feed, "alice", "secret", LoginActivity.ID_LOGIN);
		// Signing out after the form is shown is how this test makes the publish fail: it expects
		// the failure alert, no finish and no stored record.
		mCenter.logout();

		feed.findViewById(FeedLayout.ID_PUBLISH).performClick();
		String title = mLoc.getString(RMStrings.REQUEST_MANAGER_FAIL_PUBLISH_FEED_ALERT_TITLE);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(feed.isFinishing());
		assertTrue(RMServer.get().feeds.isEmpty());
	}
}
