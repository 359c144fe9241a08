package com.meltavex.mobile.tinyclient;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Single sign-on with the social network's own client app: the accounts that app keeps in Android's
 * AccountManager can sign in here without typing them again.
 */
public class SSO {

	/** Package of the social network's own client app. */
	public static final String CLIENT_PACKAGE = "com.meltavex.android";

	/** Account type under which that app keeps its accounts. */
	public static final String ACCOUNT_TYPE = "com.meltavex.android.account";

	/**
	 * True when the social network's client app is installed.
	 */
	public static boolean isEnabled(Context context) {
		try {
			context.getPackageManager().getPackageInfo(CLIENT_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * The names of the accounts the client app keeps on the device; empty when there are none.
	 */
	public static String[] getAccounts(Context context) {
		Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
		String[] names = new String[accounts.length];
		for (int i = 0; i < accounts.length; i++) {
			names[i] = accounts[i].name;
		}
		return names;
	}
}
