// Stand-in for the Facebook SDK 3.x FacebookDialog (Open Graph share dialog): the share dialog can
// always be presented; present() completes at once: it records the share in the local graph and
// posts RESULT_OK with the result to the activity's onActivityResult on the main thread, where
// UiLifecycleHelper hands it to FacebookDialog.Callback.onComplete. (The four-argument public
// Activity.onActivityResult of API 35 is used to reach the activity.) Not the maker's code.
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.LocalGraph;
import com.facebook.model.OpenGraphAction;

public class FacebookDialog {

	private static final int REQUEST_CODE = 0xface;

	public enum ShareDialogFeature {
		SHARE_DIALOG
	}

	public interface Callback {
		void onError(PendingCall pendingCall, Exception error, Bundle data);

		void onComplete(PendingCall pendingCall, Bundle data);
	}

	public static class PendingCall {

		private final int requestCode;

		PendingCall(int requestCode) {
			this.requestCode = requestCode;
		}

		public int getRequestCode() {
			return requestCode;
		}
	}

	public static class OpenGraphActionDialogBuilder {

		private final Activity activity;
		private final OpenGraphAction action;
		private final String actionType;
		private final String previewPropertyName;

		public OpenGraphActionDialogBuilder(Activity activity, OpenGraphAction action, String actionType,
				String previewPropertyName) {
			this.activity = activity;
			this.action = action;
			this.actionType = actionType;
			this.previewPropertyName = previewPropertyName;
		}

		public FacebookDialog build() {
			Bundle parameters = new Bundle();
			parameters.putString("action", action.getInnerJSONObject().toString());
			parameters.putString("previewPropertyName", previewPropertyName);
			return new FacebookDialog(activity, actionType, parameters);
		}
	}

	public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
		return true;
	}

	private final Activity activity;
	private final String method;
	private final Bundle parameters;

	private FacebookDialog(Activity activity, String method, Bundle parameters) {
		this.activity = activity;
		this.method = method;
		this.parameters = parameters;
	}

	public PendingCall present() {
		final PendingCall call = new PendingCall(REQUEST_CODE);
		final Intent data = new Intent().putExtras(LocalGraph.answerDialog(method, parameters));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				activity.onActivityResult(call.getRequestCode(), Activity.RESULT_OK, data, null);
			}
		});
		return call;
	}
}
