// Stand-in for the SDK's connect service (loaded as a binary plug-in in the real SDK): the answer to an asynchronous request.
package com.meltavex.mobile.rmsdk.async;

import com.meltavex.mobile.rmsdk.core.exception.RRException;

public interface ResponseListener<T> {
	void onComplete(T t);

	void onRRException(RRException e);
}
