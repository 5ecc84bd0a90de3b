// Stand-in for the Facebook SDK 3.x WebDialog (requests dialog): shows nothing; show() completes
// at once, on the main thread, with the local graph's result ("request" id and "to[0]", "to[1]",
// ... for each suggested friend). Not the maker's code.
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.LocalGraph;
import com.facebook.Session;

public class WebDialog {

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	public static class RequestsDialogBuilder {

		private final Bundle parameters;
		private OnCompleteListener listener;

		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			this.parameters = parameters != null ? parameters : new Bundle();
		}

		public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(parameters, listener);
		}
	}

	private final Bundle parameters;
	private final OnCompleteListener listener;

	private WebDialog(Bundle parameters, OnCompleteListener listener) {
		this.parameters = parameters;
		this.listener = listener;
	}

	public void show() {
		final Bundle values = LocalGraph.answerDialog("apprequests", parameters);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onComplete(values, null);
				}
			}
		});
	}
}
