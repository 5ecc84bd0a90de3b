// Stand-in for the Facebook SDK 3.x SessionState: the states the local Session goes through;
// not the maker's code.
package com.facebook;

public enum SessionState {
	CREATED,
	OPENED,
	OPENED_TOKEN_UPDATED,
	CLOSED
}
