/*
 * Tests that a poll for news marks the launch button and the open client's title tabs, and that
 * launching with an access token signs its user in. news() posts an item of a given kind; a poll
 * is started by firing the scheduled alarm or by the broadcast sent here. Signed out, the tests
 * expect only New; signed in, a count.
 */
package com.meltavex.mobile.tinyclient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltavex.mobile.rmsdk.core.RMServer;
import com.meltavex.mobile.rmsdk.news.GetClientCountRequest;
import com.meltavex.mobile.tinyclient.view.LauchTinyClientButton;
import com.meltavex.mobile.tinyclient.view.RootView;
import com.meltavex.mobile.tinyclient.view.TitleView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RenrenMicroClientCenterTest extends MicroClientTestBase {

	private static void news(String kind) {
		// The item is posted with no user and the kind as its content.
		RMServer.get().post(RMServer.get().news, null, kind);
	}

	private static TextView tipOf(View tabButton) {
		// The tip is the second child of the tab button's parent; changing that layout breaks the
		// lookup.
		return (TextView) ((ViewGroup) tabButton.getParent()).getChildAt(1);
	}

	private static String shown(TextView tip) {
		// A hidden tip reads as empty, so leftover text on a hidden view cannot pass a check.
		return tip.getVisibility() == View.VISIBLE ? tip.getText().toString() : "";
	}

	private void clickAndExpect(Activity host, LauchTinyClientButton button, int index, String actionCode) throws Exception {
		// Clearing the log first makes entry 0 this click's action; the default -1 shows up if
		// START_INDEX is missing.
		RMServer.get().actionLogs.clear();
		button.performClick();
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(TinyClientActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(index, started.getIntExtra(TinyClientActivity.START_INDEX, -1));
		await(() -> !RMServer.get().actionLogs.isEmpty());
		assertEquals(actionCode, RMServer.get().actionLogs.get(0).content);
	}

	@Test
	public void pollPutsNewOrTheCountOnTheButtonWhichOpensTheClient() throws Exception {
		Activity host = Robolectric.setupActivity(Activity.class);
		LauchTinyClientButton button = new LauchTinyClientButton(host);
		host.setContentView(button);
		button.initInfo("key", "secret", APP_ID);
		TextView tip = (TextView) button.getChildAt(0);
		news(GetClientCountRequest.APP_PAGE_FEED);
		news(GetClientCountRequest.GOSSIP_REPLY);
		news(GetClientCountRequest.FRIEND_REQUEST);

		// signed out, the alarm's poll shows only that the game pages have something new
		AlarmManager alarms = (AlarmManager) app.getSystemService(Activity.ALARM_SERVICE);
		// Firing the alarm's PendingIntent runs the poll as the alarm would; initInfo must have
		// scheduled it.
		shadowOf(alarms).getNextScheduledAlarm().operation.send();
		await(() -> "New".equals(shown(tip)));
		// Signed out, the button shows New and opens the game tab with action 120001; signed in,
		// it shows a count and opens the news tab with 120004.
		clickAndExpect(host, button, TinyClientActivity.GAME_INDEX, "120001");

		signIn("frank");
		// The broadcast starts a poll at once instead of waiting for the alarm.
		app.sendBroadcast(new Intent("com.meltavex.mobile.tiny.msg"));
		await(() -> "2".equals(shown(tip)));
		clickAndExpect(host, button, TinyClientActivity.NEWS_INDEX, "120004");
	}

	@Test
	public void pollMarksTheTitleTabsOfTheOpenClient() throws Exception {
		signIn("grace");
		TinyClientActivity client = Robolectric.buildActivity(TinyClientActivity.class).setup().get();
		// Idling lets the client's first load finish, so the feed tab starts with no tip.
		idle();
		TitleView title = ((RootView) ((ViewGroup) client.findViewById(android.R.id.content)).getChildAt(0))
				.getTitleView();
		assertEquals("", shown(tipOf(title.getFeedButton())));
		RMServer.get().post(RMServer.get().feeds, null, "a friend's feed");
		news(GetClientCountRequest.APP_PAGE_FEED);
		news(GetClientCountRequest.GOSSIP_REPLY);
		news(GetClientCountRequest.FRIEND_REQUEST);
		news(GetClientCountRequest.FRIEND_REQUEST);
		app.sendBroadcast(new Intent("com.meltavex.mobile.tiny.msg"));
		await(() -> "3".equals(shown(tipOf(title.getNewsButton()))));
		assertEquals("New", shown(tipOf(title.getFeedButton())));
		assertEquals("New", shown(tipOf(title.getGameButton())));
	}

	@Test
	public void initFromLauncherSignsInTheTokensUser() throws Exception {
		String token = signIn("heidi");
		// Signing out after keeping the token means only initFromLauncher can sign the user in
		// again.
		rmcc.logout();
		Intent launch = new Intent().putExtra("access_token", token).putExtra("scope", "feed.read");
		Activity host = Robolectric.buildActivity(Activity.class, launch).setup().get();
		RenrenMicroClientCenter.getInstance(host).initFromLauncher(host);
		await(() -> rmcc.hasLogin());
		assertEquals("heidi", rmcc.getUsername());
	}
}
