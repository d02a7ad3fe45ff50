// Stub: why a com.ppcodes image load failed.
package com.ppcodes.imageloader.core.assist;

public class FailReason {
	private final Throwable cause;

	public FailReason(Throwable cause) {
		this.cause = cause;
	}

	public Throwable getCause() {
		return cause;
	}
}
