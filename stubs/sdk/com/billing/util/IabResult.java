// Stand-in for the in-app billing helper's IabResult: a response code (0 is OK) and a message; not the maker's code.
package com.billing.util;

public class IabResult {

	public static final int OK = 0;
	public static final int USER_CANCELED = 1;
	public static final int ITEM_NOT_OWNED = 8;

	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + message + " (response " + response + ")";
	}
}
