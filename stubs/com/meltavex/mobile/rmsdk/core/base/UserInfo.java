// Stand-in for the SDK's connect service (loaded as a binary plug-in in the real SDK): the signed-in user.
package com.meltavex.mobile.rmsdk.core.base;

public class UserInfo {
	private final String mUserName;
	private final String mTicket;

	public UserInfo(String userName, String ticket) {
		mUserName = userName;
		mTicket = ticket;
	}

	public String getUserName() {
		return mUserName;
	}

	/** The session ticket, which is also the access token the stand-in issued at sign-in. */
	public String getTicket() {
		return mTicket;
	}
}
