// Stand-in for the Facebook SDK 3.x FacebookRequestError: the error code and message the local
// graph (LocalGraph) answers a request with; not the maker's code.
package com.facebook;

public class FacebookRequestError {

	private final int errorCode;
	private final String errorMessage;

	FacebookRequestError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	@Override
	public String toString() {
		return "FacebookRequestError " + errorCode + ": " + errorMessage;
	}
}
