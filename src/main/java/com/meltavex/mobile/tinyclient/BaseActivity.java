/*
 * Base class for the micro client's activities: it sets localizationUtil only after the platform's
 * onCreate, so subclasses can use it only once they have called super.onCreate.
 */
package com.meltavex.mobile.tinyclient;

import android.app.Activity;
import android.os.Bundle;

import com.meltavex.mobile.rmsdk.core.utils.LocalizationUtil;

/**
 * 微客户端各Activity的基类：提供取本地化文字的 localizationUtil。
 */
public class BaseActivity extends Activity {

	protected LocalizationUtil localizationUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		localizationUtil = LocalizationUtil.getInstance(this);
	}
}
