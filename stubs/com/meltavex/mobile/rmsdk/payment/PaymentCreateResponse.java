// Stand-in for the SDK's connect service (loaded as a binary plug-in in the real SDK): billing's answer to payment.create.
package com.meltavex.mobile.rmsdk.payment;

import com.meltavex.mobile.rmsdk.core.base.ResponseBase;

public class PaymentCreateResponse extends ResponseBase {
	private final String mRequestToken;

	PaymentCreateResponse(String requestToken) {
		mRequestToken = requestToken;
	}

	/** The token of the order's pay page. */
	public String getRequestToken() {
		return mRequestToken;
	}

	@Override
	public String toString() {
		return "request_token=" + mRequestToken;
	}
}
