/*
 * Drives StatusActivity for a signed-in user through its one text field and publish button. Blank
 * text and over-long text each raise an alert and post nothing to RMServer. Valid text is stored
 * under the user and sets the activity's result code. It also leaves a confirmation alert whose
 * negative button finishes the activity.
 */
package com.meltavex.mobile.tinyclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.meltavex.mobile.rmsdk.core.RMServer;
import com.meltavex.mobile.tinyclient.status.StatusActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class StatusActivityTest extends MicroClientTestBase {

	/**
	 * Searches depth-first from view for the first view of the given type. When text is not null,
	 * the match must also be a Button with exactly that label. A null result means no such view
	 * lies below.
	 */
	private static View find(View view, Class<?> type, String text) {
		if (type.isInstance(view) && (text == null || text.equals(((Button) view).getText().toString()))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the message of the most recently shown dialog. Each refused click replaces that
	 * dialog, so each check reads the alert raised by the click just before it.
	 */
	private String alertMessage() {
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	@Test
	public void refusesEmptyAndTooLongTextAndPublishesAValidOne() throws Exception {
		signIn("dave");
		StatusActivity activity = Robolectric.setupActivity(StatusActivity.class);
		View content = activity.findViewById(android.R.id.content);
		EditText edit = (EditText) find(content, EditText.class, null);
		View publish = find(content, Button.class, text("publish_status_button_title"));
		assertEquals(text("status_default_label_text"), edit.getHint().toString());

		// Text made only of spaces counts as empty, and 141 characters are refused as too large.
		edit.setText("   ");
		publish.performClick();
		assertEquals(text("publish_alert_null_message"), alertMessage());
		edit.setText("x".repeat(141));
		publish.performClick();
		assertEquals(text("publish_alert_too_large_message"), alertMessage());
		assertTrue(RMServer.get().statuses.isEmpty());

		edit.setText("hello");
		publish.performClick();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& text("request_manager_set_status_alert_title").equals(
						shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		assertEquals("hello", RMServer.get().statuses.get(0).content);
		assertEquals("dave", RMServer.get().statuses.get(0).user);
		assertEquals(43690, shadowOf(activity).getResultCode());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}
}
