// Stand-in for the Facebook SDK 3.x Session: a session for the local account of LocalGraph, with
// no network and no login screen. LoginButton opens it (state OPENED, a local token, the button's
// read permissions); requestNewReadPermissions and requestNewPublishPermissions grant what is asked;
// closeAndClearTokenInformation closes it. Each state change reaches the session's StatusCallbacks
// (those of resumed UiLifecycleHelpers), posted on the main thread. Not the maker's code.
package com.facebook;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest {

		final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}
	}

	private static Session activeSession;

	private SessionState state = SessionState.CREATED;
	private String accessToken;
	private final List<String> permissions = new ArrayList<String>();
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/**
	 * Opens the active session for the local account, first making a new one when there is none or
	 * it is closed (the closed one's callbacks move to it). This is what a LoginButton click does.
	 */
	public static Session openActiveSession(Context context, List<String> readPermissions) {
		Session session = activeSession;
		if (session == null || session.state == SessionState.CLOSED) {
			session = new Session(context);
			if (activeSession != null) {
				session.callbacks.addAll(activeSession.callbacks);
			}
			activeSession = session;
		}
		session.accessToken = LocalGraph.accessToken();
		session.permissions.clear();
		session.permissions.addAll(readPermissions);
		session.changeState(SessionState.OPENED);
		return session;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public List<String> getPermissions() {
		return Collections.unmodifiableList(permissions);
	}

	public void requestNewReadPermissions(NewPermissionsRequest request) {
		grant(request);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		grant(request);
	}

	private void grant(NewPermissionsRequest request) {
		for (String permission : request.permissions) {
			if (!permissions.contains(permission)) {
				permissions.add(permission);
			}
		}
		changeState(SessionState.OPENED_TOKEN_UPDATED);
	}

	/** Closing an open session is reported to the callbacks; closing any other one is silent. */
	public void closeAndClearTokenInformation() {
		boolean wasOpened = isOpened();
		accessToken = null;
		permissions.clear();
		if (wasOpened) {
			changeState(SessionState.CLOSED);
		}
		else {
			state = SessionState.CLOSED;
		}
	}

	void addCallback(StatusCallback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	private void changeState(final SessionState newState) {
		state = newState;
		LocalGraph.post(new Runnable() {
			@Override
			public void run() {
				for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
					callback.call(Session.this, newState, null);
				}
			}
		});
	}
}
