// Stand-in for the Facebook SDK 3.x FacebookException (the error type a dialog listener gets);
// not the maker's code.
package com.facebook;

public class FacebookException extends RuntimeException {

	private static final long serialVersionUID = 1L;
}
