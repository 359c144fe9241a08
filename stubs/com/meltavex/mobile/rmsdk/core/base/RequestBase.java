// Stand-in for the SDK's connect service (loaded as a binary plug-in in the real SDK): a request, answered by the stand-in's server.
package com.meltavex.mobile.rmsdk.core.base;

import com.meltavex.mobile.rmsdk.core.RMServer;
import com.meltavex.mobile.rmsdk.core.exception.RRException;

public abstract class RequestBase<T> {
	/** Answers from what the server holds; user is null when nobody is signed in. */
	public abstract T answer(RMServer server, UserInfo user) throws RRException;

	protected static UserInfo requireUser(UserInfo user) throws RRException {
		if (user == null) {
			throw new RRException("no user signed in");
		}
		return user;
	}
}
