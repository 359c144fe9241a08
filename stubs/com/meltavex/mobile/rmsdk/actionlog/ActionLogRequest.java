// Stand-in for the SDK's connect service (loaded as a binary plug-in in the real SDK): an action log entry, recorded by the server.
package com.meltavex.mobile.rmsdk.actionlog;

import com.meltavex.mobile.rmsdk.core.RMServer;
import com.meltavex.mobile.rmsdk.core.base.RequestBase;
import com.meltavex.mobile.rmsdk.core.base.ResponseBase;
import com.meltavex.mobile.rmsdk.core.base.UserInfo;

public class ActionLogRequest extends RequestBase<ResponseBase> {
	private final String mActionCode;

	private ActionLogRequest(String actionCode) {
		mActionCode = actionCode;
	}

	public static class Builder {
		private final String actionCode;

		public Builder(String actionCode) {
			this.actionCode = actionCode;
		}

		public ActionLogRequest create() {
			return new ActionLogRequest(actionCode);
		}
	}

	@Override
	public ResponseBase answer(RMServer server, UserInfo user) {
		server.post(server.actionLogs, user, mActionCode);
		return new ResponseBase();
	}
}
