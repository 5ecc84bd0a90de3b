// Stand-in for the Facebook SDK 3.x Request: a Graph request answered by the local in-memory graph
// (LocalGraph), never the network. Executing records it in LocalGraph.calls and posts the answer to
// the callback on the main thread. Not the maker's code.
package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.facebook.model.GraphUser;

public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	final Session session;
	final String graphPath;
	final Bundle parameters;
	final HttpMethod httpMethod;
	final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod,
			Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters != null ? parameters : new Bundle();
		this.httpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				if (callback != null) {
					callback.onCompleted((GraphUser) response.getGraphObject(), response);
				}
			}
		});
	}

	public static Request newUploadPhotoRequest(Session session, Bitmap image, Callback callback) {
		Bundle parameters = new Bundle();
		parameters.putParcelable("picture", image);
		return new Request(session, "me/photos", parameters, HttpMethod.POST, callback);
	}

	public static Request newGraphPathRequest(Session session, String graphPath, Callback callback) {
		return new Request(session, graphPath, null, HttpMethod.GET, callback);
	}

	/**
	 * Answers from LocalGraph on a later main-looper turn, never the network, and returns nothing,
	 * where the SDK returns a RequestAsyncTask.
	 */
	public void executeAsync() {
		LocalGraph.record(httpMethod.name(), graphPath, parameters);
		LocalGraph.post(new Runnable() {
			@Override
			public void run() {
				Response response = LocalGraph.answer(Request.this);
				if (callback != null) {
					callback.onCompleted(response);
				}
			}
		});
	}

	/**
	 * Posts each request separately, not as one batch.
	 */
	public static void executeBatchAsync(Request... requests) {
		for (Request request : requests) {
			request.executeAsync();
		}
	}
}
