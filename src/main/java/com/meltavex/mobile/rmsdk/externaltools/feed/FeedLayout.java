/*
 * Builds in code the share form that posts a feed: a top bar with change-user and close buttons,
 * the signed-in user's name, an editable message, and read-only title, content and URL lines,
 * ending in a publish button. The shared values are kept in final fields, so each press of publish
 * builds a new PublishFeedRequest from them plus the message text as it stands at that moment. The
 * request goes through RMConnectCenter, and its listener posts back to the UI thread. There,
 * success shows a toast and finishes the activity, and failure shows a dialog whose positive
 * button sends the request again. The change-user and close buttons get no listener here; getters
 * hand them out.
 */
package com.meltavex.mobile.rmsdk.externaltools.feed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltavex.mobile.rmsdk.async.ResponseListener;
import com.meltavex.mobile.rmsdk.core.RMConnectCenter;
import com.meltavex.mobile.rmsdk.core.base.ResponseBase;
import com.meltavex.mobile.rmsdk.core.exception.RRException;
import com.meltavex.mobile.rmsdk.core.utils.LocalizationUtil;
import com.meltavex.mobile.rmsdk.feed.PublishFeedRequest;
import com.meltavex.mobile.rmsdk.oauthimpl.config.RMStrings;

/**
 * The share form FeedActivity shows, built in code: a top bar with the change-user and close buttons,
 * the signed-in user's name, the message box, what is shared, and the publish button.
 */
public class FeedLayout extends LinearLayout implements View.OnClickListener {
	/**
	 * Fixed ids given to the form's views with setId; they are public constants, so other code can
	 * look a view up with findViewById.
	 */
	public static final int ID_CHANGE_USER = 1;
	public static final int ID_CLOSE = 2;
	public static final int ID_USER_NAME = 3;
	public static final int ID_MESSAGE = 4;
	public static final int ID_PUBLISH = 5;

	private final Activity mActivity;
	private final LocalizationUtil mLoc;
	/**
	 * The shared values as given to the constructor; imageSrc, actionName and actionLink are never
	 * displayed, only sent with the request.
	 */
	private final String mTitle, mContent, mURL, mImageSrc, mActionName, mActionLink;

	private final Button mChangeUserBtn;
	private final Button mCloseBtn;
	private final TextView mUserName;
	private final EditText mMessage;

	public FeedLayout(Activity activity, String title, String content, String url, String imageSrc, String message,
			String actionName, String actionLink) {
		super(activity);
		mActivity = activity;
		mLoc = LocalizationUtil.getInstance(activity);
		mTitle = title;
		mContent = content;
		mURL = url;
		mImageSrc = imageSrc;
		mActionName = actionName;
		mActionLink = actionLink;
		setOrientation(VERTICAL);

		// 顶栏：左边切换用户，右边关闭
		RelativeLayout topBar = new RelativeLayout(activity);
		// Both buttons sit in one full-width RelativeLayout, so one rule pins change-user to its
		// left edge and the other pins close to its right edge.
		mChangeUserBtn = addButton(topBar, ID_CHANGE_USER, RMStrings.PUBLISH_FEED_CHANGE_USER_TITLE, RelativeLayout.ALIGN_PARENT_LEFT);
		mCloseBtn = addButton(topBar, ID_CLOSE, RMStrings.PUBLISH_FEED_BUTTON_CANCEL, RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(topBar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// 用户名
		mUserName = addText(null);
		mUserName.setId(ID_USER_NAME);
		mUserName.setTypeface(Typeface.DEFAULT_BOLD);
		// The name is read once here; setUserName can replace it later.
		setUserName(RMConnectCenter.getInstance(activity).getUsername());

		// 用户输入的留言
		mMessage = new EditText(activity);
		mMessage.setId(ID_MESSAGE);
		mMessage.setHint(mLoc.getString(RMStrings.PUBLISH_FEED_HINT));
		// Pre-fills the box with the message the caller passed; a null message leaves it empty,
		// with the hint showing.
		mMessage.setText(message);
		mMessage.setGravity(Gravity.TOP);
		mMessage.setMinLines(3);
		addView(mMessage, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// 分享的内容
		addText(title).setTypeface(Typeface.DEFAULT_BOLD);
		addText(content);
		addText(url);

		Button publish = new Button(activity);
		publish.setId(ID_PUBLISH);
		publish.setText(mLoc.getString(RMStrings.PUBLISH_FEED_BUTTON_TITLE));
		// The layout itself is the listener, and onClick never checks which view was clicked, so
		// this must be the only view it is set on.
		publish.setOnClickListener(this);
		LayoutParams publishParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		publishParams.gravity = Gravity.RIGHT;
		addView(publish, publishParams);
	}

	/**
	 * Adds a wrap-content button to the bar, placed by a single RelativeLayout rule such as
	 * ALIGN_PARENT_LEFT; titleKey is a string resource name resolved through LocalizationUtil.
	 */
	private Button addButton(RelativeLayout bar, int id, String titleKey, int rule) {
		Button button = new Button(getContext());
		button.setId(id);
		button.setText(mLoc.getString(titleKey));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(rule);
		bar.addView(button, params);
		return button;
	}

	/**
	 * Appends a full-width text line at the end of the form, so the order of calls sets the order
	 * on screen: name, then message box, then title, content and URL.
	 */
	private TextView addText(String text) {
		TextView view = new TextView(getContext());
		view.setText(text);
		addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		return view;
	}

	public Button getCloseBtn() {
		return mCloseBtn;
	}

	public Button getChangeUserBtn() {
		return mChangeUserBtn;
	}

	public void setUserName(String name) {
		mUserName.setText(name);
	}

	/** Publishes the feed with the message as edited; the answer arrives off the main thread. */
	@Override
	public void onClick(View v) {
		// Built anew on every call from the final fields and the current text, so a retry after a
		// failure sends any edits made to the message in the meantime.
		PublishFeedRequest request = new PublishFeedRequest.Builder(mTitle, mContent, mURL, mImageSrc,
				mMessage.getText().toString(), mActionName, mActionLink).create();
		RMConnectCenter.getInstance(mActivity).request(request, new ResponseListener<ResponseBase>() {
			@Override
			public void onComplete(ResponseBase response) {
				// The listener is called off the main thread, so the toast and finish are posted
				// back with runOnUiThread.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mActivity, mLoc.getString(RMStrings.REQUEST_MANAGER_PUBLISH_FEED_ALERT_TITLE),
								Toast.LENGTH_SHORT).show();
						mActivity.finish();
					}
				});
			}

			@Override
			public void onRRException(final RRException e) {
				// Failure keeps the form open: the dialog shows the exception's message, its
				// positive button retries, and its negative button only closes the dialog.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// 发布失败：提示，可重试
						new AlertDialog.Builder(mActivity)
								.setTitle(mLoc.getString(RMStrings.REQUEST_MANAGER_FAIL_PUBLISH_FEED_ALERT_TITLE))
								.setMessage(e.getMessage())
								.setPositiveButton(mLoc.getString(RMStrings.REQUEST_MANAGER_FAIL_PUBLISH_FEED_ALERT_OTHER_TITLE),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												// Retries through the layout's own onClick with a
												// null view, which that method accepts because it
												// never reads its argument.
												FeedLayout.this.onClick(null);
											}
										})
								.setNegativeButton(mLoc.getString(RMStrings.REQUEST_MANAGER_FAIL_PUBLISH_FEED_ALERT_CANCEL_BUTTON_TITLE), null)
								.show();
					}
				});
			}
		});
	}
}
