// Stand-in for the SDK's connect service (loaded as a binary plug-in in the real SDK): its error type.
package com.meltavex.mobile.rmsdk.core.exception;

public class RRException extends Exception {
	private static final long serialVersionUID = 1L;

	public RRException(String message) {
		super(message);
	}
}
