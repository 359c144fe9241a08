/*
 * Lets the user type a status and publish it, in a view built in code: an edit box above publish
 * and cancel buttons of equal width. publish trims the text and rejects it with an alert if it is
 * empty or over 140 characters. Otherwise it shows a progress dialog and sends a SetStatusRequest
 * through RMConnectCenter. Both results arrive off the main thread and are posted to it: failure
 * hides the progress and shows the error, and success goes to onStatusSet. That method sets
 * RESULT_STATUS_SET and finishes once its confirmation is dismissed; cancel finishes with no
 * result set.
 */
package com.meltavex.mobile.tinyclient.status;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.meltavex.mobile.rmsdk.async.ResponseListener;
import com.meltavex.mobile.rmsdk.core.RMConnectCenter;
import com.meltavex.mobile.rmsdk.core.base.ResponseBase;
import com.meltavex.mobile.rmsdk.core.exception.RRException;
import com.meltavex.mobile.rmsdk.status.SetStatusRequest;
import com.meltavex.mobile.tinyclient.BaseActivity;
import com.meltavex.mobile.tinyclient.TinyClientStrings;

/**
 * 发布状态：输入框、发布和取消按钮。发布成功后以结果码 43690 结束，TinyClientActivity 据此刷新页面。
 */
public class StatusActivity extends BaseActivity {

	/** The result TinyClientActivity waits for after a status was set. */
	public static final int RESULT_STATUS_SET = 43690;

	/** The longest status accepted, in characters. */
	private static final int MAX_STATUS_LENGTH = 140;

	private EditText mStatusEdit;
	/**
	 * Created once in onCreate and reused for every publish; the two request callbacks and
	 * onDestroy dismiss it.
	 */
	private ProgressDialog mPublishingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		mStatusEdit = new EditText(this);
		mStatusEdit.setHint(localizationUtil.getString(TinyClientStrings.STATUS_DEFAULT_LABEL_TEXT));
		mStatusEdit.setMinLines(3);
		layout.addView(mStatusEdit);

		LinearLayout buttons = new LinearLayout(this);
		Button publish = new Button(this);
		publish.setText(localizationUtil.getString(TinyClientStrings.PUBLISH_STATUS_BUTTON_TITLE));
		publish.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				publish();
			}
		});
		// Width 0 with weight 1 on both buttons splits the row into two equal halves.
		buttons.addView(publish, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button cancel = new Button(this);
		cancel.setText(localizationUtil.getString(TinyClientStrings.PUBLISH_STATUS_BUTTON_CANCEL_BUTTON));
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(buttons);

		setContentView(layout);
		mPublishingDialog = new ProgressDialog(this);
		mPublishingDialog.setMessage(localizationUtil.getString(TinyClientStrings.PUBLISH_STATUS_PUBLISHING));
	}

	@Override
	protected void onDestroy() {
		// Dismissing is harmless when the dialog is not showing, and needed if the activity is
		// destroyed during a publish, since a showing dialog would outlive its window.
		mPublishingDialog.dismiss();
		super.onDestroy();
	}

	private void publish() {
		// Trimmed first, so text of only spaces counts as empty, and the length check ignores
		// leading and trailing blanks: 141 characters left after trimming are rejected, 140 pass.
		String status = mStatusEdit.getText().toString().trim();
		if (TextUtils.isEmpty(status)) {
			showAlert(TinyClientStrings.PUBLISH_ALERT_NULL_MESSAGE);
			return;
		}
		if (status.length() > MAX_STATUS_LENGTH) {
			showAlert(TinyClientStrings.PUBLISH_ALERT_TOO_LARGE_MESSAGE);
			return;
		}
		// Shown before the request is sent; it stays up until one of the two callbacks dismisses
		// it.
		mPublishingDialog.show();
		SetStatusRequest request = new SetStatusRequest.Builder(status).create();
		RMConnectCenter.getInstance(this).request(request, new ResponseListener<ResponseBase>() {
			@Override
			public void onComplete(ResponseBase response) {
				// The callbacks run off the main thread, so all dialog work is posted back to it.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onStatusSet();
					}
				});
			}

			@Override
			public void onRRException(final RRException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mPublishingDialog.dismiss();
						new AlertDialog.Builder(StatusActivity.this)
								.setTitle(localizationUtil.getString(TinyClientStrings.REQUEST_MANAGER_FAIL_SET_STATUS_ALERT_TITLE))
								.setMessage(e.getMessage())
								.setNegativeButton(localizationUtil.getString(
										TinyClientStrings.REQUEST_MANAGER_FAIL_SET_STATUS_ALFFERT_CANCEL_BUTTON_TITLE), null)
								.show();
					}
				});
			}
		});
	}

	private void onStatusSet() {
		mPublishingDialog.dismiss();
		// The result is set before the activity finishes, so the caller receives RESULT_STATUS_SET
		// when it ends.
		setResult(RESULT_STATUS_SET);
		AlertDialog alert = new AlertDialog.Builder(this)
				.setTitle(localizationUtil.getString(TinyClientStrings.REQUEST_MANAGER_SET_STATUS_ALERT_TITLE))
				.setNegativeButton(localizationUtil.getString(
						TinyClientStrings.REQUEST_MANAGER_SET_STATUS_ALERT_CANCEL_BUTTON_TITLETRING), null)
				.create();
		// The activity finishes on dismiss, not at once, so the confirmation stays visible until
		// the user closes it, with its button or with back.
		alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		alert.show();
	}

	/**
	 * Shows a validation alert whose message is the string resource named by messageKey, under a
	 * fixed title with a close button.
	 */
	private void showAlert(String messageKey) {
		new AlertDialog.Builder(this)
				.setTitle(localizationUtil.getString(TinyClientStrings.PUBLISH_ALERT_TITLE))
				.setMessage(localizationUtil.getString(messageKey))
				.setNegativeButton(localizationUtil.getString(TinyClientStrings.PUBLISH_ALERT_CANCEL_BUTTON_TITLE), null)
				.show();
	}
}
