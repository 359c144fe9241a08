// Stand-in for the sign-in screen of the SDK's connect service (a sign-in service is not rebuilt): it takes an account and
// a password and hands the account back to RMConnectCenter.onActivityResult; it checks no password.
package com.meltavex.mobile.rmsdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.meltavex.mobile.rmsdk.core.utils.LocalizationUtil;
import com.meltavex.mobile.rmsdk.oauthimpl.config.RMStrings;

public class LoginActivity extends Activity implements View.OnClickListener {
	public static final String EXTRA_ACCOUNT = "account";
	public static final int ID_ACCOUNT = 1;
	public static final int ID_PASSWORD = 2;
	public static final int ID_LOGIN = 3;
	public static final int ID_CANCEL = 4;

	private LocalizationUtil mLoc;
	private EditText mAccount;
	private EditText mPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLoc = LocalizationUtil.getInstance(this);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		mAccount = addField(layout, ID_ACCOUNT, RMStrings.ACCOUNT_TEXT_PLACE_HOLDER);
		mAccount.setText(getIntent().getStringExtra(EXTRA_ACCOUNT));
		mPassword = addField(layout, ID_PASSWORD, RMStrings.PASSWORD_TEXT_PLACE_HOLDER);
		mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		addButton(layout, ID_LOGIN, RMStrings.LOGIN_BUTTON_TITLE);
		addButton(layout, ID_CANCEL, RMStrings.TOP_BAR_BACK_BUTTON_TITLE);
		setContentView(layout);
	}

	private EditText addField(LinearLayout layout, int id, String hintKey) {
		EditText field = new EditText(this);
		field.setId(id);
		field.setHint(mLoc.getString(hintKey));
		layout.addView(field);
		return field;
	}

	private void addButton(LinearLayout layout, int id, String titleKey) {
		Button button = new Button(this);
		button.setId(id);
		button.setText(mLoc.getString(titleKey));
		button.setOnClickListener(this);
		layout.addView(button);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ID_CANCEL) {
			setResult(RESULT_CANCELED);
			finish();
		} else if (TextUtils.isEmpty(mAccount.getText()) || TextUtils.isEmpty(mPassword.getText())) {
			new AlertDialog.Builder(this)
					.setMessage(mLoc.getString(RMStrings.USER_NAME_OR_PASSWORD_NOT_NULL_MESSAGE))
					.setNegativeButton(mLoc.getString(RMStrings.USER_NAME_OR_PASSWORD_NOT_NULL_CANCEL_BUTTON_TITLE), null)
					.show();
		} else {
			setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACCOUNT, mAccount.getText().toString()));
			finish();
		}
	}
}
