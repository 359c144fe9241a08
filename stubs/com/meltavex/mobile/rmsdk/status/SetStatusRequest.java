// Stand-in for the SDK's connect service (loaded as a binary plug-in in the real SDK): setting the signed-in user's status.
package com.meltavex.mobile.rmsdk.status;

import com.meltavex.mobile.rmsdk.core.RMServer;
import com.meltavex.mobile.rmsdk.core.base.RequestBase;
import com.meltavex.mobile.rmsdk.core.base.ResponseBase;
import com.meltavex.mobile.rmsdk.core.base.UserInfo;
import com.meltavex.mobile.rmsdk.core.exception.RRException;

public class SetStatusRequest extends RequestBase<ResponseBase> {
	private final String mStatus;

	private SetStatusRequest(String status) {
		mStatus = status;
	}

	public static class Builder {
		private final String status;

		public Builder(String status) {
			this.status = status;
		}

		public SetStatusRequest create() {
			return new SetStatusRequest(status);
		}
	}

	@Override
	public ResponseBase answer(RMServer server, UserInfo user) throws RRException {
		server.post(server.statuses, requireUser(user), mStatus);
		return new ResponseBase();
	}
}
