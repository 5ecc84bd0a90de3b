// Stand-in for the Facebook SDK 3.x UiLifecycleHelper: makes sure there is an active Session,
// registers the activity's StatusCallback with it while the activity is resumed, and hands a
// tracked FacebookDialog's result to the FacebookDialog.Callback. Not the maker's code.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {

	private final Activity activity;
	private final Session.StatusCallback callback;
	private FacebookDialog.PendingCall pendingCall;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
		if (Session.getActiveSession() == null) {
			Session.setActiveSession(new Session(activity));
		}
	}

	public void onResume() {
		if (Session.getActiveSession() != null && callback != null) {
			Session.getActiveSession().addCallback(callback);
		}
	}

	public void onPause() {
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().removeCallback(callback);
		}
	}

	public void onDestroy() {
		onPause();
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		onActivityResult(requestCode, resultCode, data, null);
	}

	/** The local dialogs always answer RESULT_OK; the tracked call's result goes to onComplete. */
	public void onActivityResult(int requestCode, int resultCode, Intent data,
			FacebookDialog.Callback dialogCallback) {
		if (pendingCall == null || pendingCall.getRequestCode() != requestCode) {
			return;
		}
		FacebookDialog.PendingCall call = pendingCall;
		pendingCall = null;
		if (dialogCallback != null && resultCode == Activity.RESULT_OK) {
			dialogCallback.onComplete(call, data.getExtras());
		}
	}

	public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall) {
		this.pendingCall = pendingCall;
	}
}
