/*
 * Before each test, logs out the shared RMConnectCenter, drops its listeners, sets client info
 * with APP_ID, empties RMServer's four lists and writes static fields back by reflection.
 * Subclasses then use signIn, which feeds a login result straight to onActivityResult with no
 * screen, idle and await to drive the main looper, and choose to click a context-menu item by its
 * text.
 */
package com.meltavex.mobile.tinyclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.ListView;

import com.meltavex.mobile.rmsdk.core.LoginActivity;
import com.meltavex.mobile.rmsdk.core.RMConnectCenter;
import com.meltavex.mobile.rmsdk.core.RMServer;
import com.meltavex.mobile.rmsdk.core.utils.LocalizationUtil;
import com.meltavex.mobile.tinyclient.view.LauchTinyClientButton;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Resets the SDK's singletons, which outlive each test's Application, and drives the client as a user. */
@RunWith(RobolectricTestRunner.class)
public abstract class MicroClientTestBase {
	protected static final String APP_ID = "4711";
	protected Application app;
	protected RMConnectCenter rmcc;

	@Before
	public void resetSdk() throws Exception {
		app = RuntimeEnvironment.getApplication();
		rmcc = RMConnectCenter.getInstance(app);
		rmcc.logout();
		rmcc.setLoginListener(null);
		rmcc.setAuthVerifyListener(null);
		rmcc.setClientInfo("key", "secret", APP_ID);
		RMServer server = RMServer.get();
		server.news.clear();
		server.feeds.clear();
		server.statuses.clear();
		server.actionLogs.clear();
		// Writing the statics back to their start values keeps a center instance, message count or
		// news flag from an earlier test out of this one.
		setStatic(RenrenMicroClientCenter.class, "gRenrenMicroClientCenter", null);
		setStatic(LauchTinyClientButton.class, "messageCount", 0);
		setStatic(LauchTinyClientButton.class, "mShowNews", false);
	}

	/**
	 * getDeclaredField fails setup if a field is renamed; setAccessible lets private fields be
	 * written, and the null receiver works because they are static.
	 */
	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	protected String text(String key) {
		return LocalizationUtil.getInstance(app).getString(key);
	}

	/** Signs in through the stand-in's sign-in result; returns the access token it issued. */
	protected String signIn(String account) {
		// With RESULT_OK and the account extra the center counts as signed in; the ticket returned
		// is what the launcher test passes as access_token.
		rmcc.onActivityResult(RMConnectCenter.LOGIN_REQUEST_CODE, Activity.RESULT_OK,
				new Intent().putExtra(LoginActivity.EXTRA_ACCOUNT, account));
		return rmcc.getUserInfo().getTicket();
	}

	protected static void idle() {
		// idleFor also moves the looper clock a second on, so messages delayed up to that second
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Idles the main looper until the background answer has arrived (at most 5 s). */
	protected static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500 && !done.call(); i++) {
			Thread.sleep(10);
			idle();
		}
		if (!done.call()) {
			throw new AssertionError("timed out");
		}
	}

	/** Picks the item of the open context menu with the given text. */
	protected static void choose(String title) {
		// The open context menu is taken to be the latest dialog, shown as an AlertDialog list;
		// the cast fails otherwise.
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView list = menu.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (title.equals(((MenuItem) list.getAdapter().getItem(i)).getTitle().toString())) {
				// The item is clicked at position i with no view, then the looper is idled so the
				// chosen action runs before the caller checks.
				list.performItemClick(null, i, i);
				idle();
				return;
			}
		}
		throw new AssertionError("no menu item " + title);
	}
}
