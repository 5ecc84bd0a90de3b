// Stand-in for the Play Games sample base class BaseGameActivity: sign-in succeeds locally (the
// callback is posted on the main thread), sign-out reports onSignOutSucceeded; not the maker's code.
package com.google.example.games.basegameutils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.api.GoogleApiClient;

public abstract class BaseGameActivity extends FragmentActivity {

	/** The local account stays signed in across screens, as a device account would. */
	private static boolean signedIn;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final GoogleApiClient apiClient = new GoogleApiClient();
	protected int mRequestedClients;

	protected void setRequestedClients(int requestedClients) {
		mRequestedClients = requestedClients;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		apiClient.setConnected(signedIn);
	}

	public GoogleApiClient getApiClient() {
		return apiClient;
	}

	public boolean isSignedIn() {
		return signedIn;
	}

	public void beginUserInitiatedSignIn() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (isFinishing()) {
					return;
				}
				signedIn = true;
				apiClient.setConnected(true);
				onSignInSucceeded();
			}
		});
	}

	public void signOut() {
		signedIn = false;
		apiClient.setConnected(false);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					onSignOutSucceeded();
				}
			}
		});
	}

	public abstract void onSignInFailed();

	public abstract void onSignInSucceeded();

	public void onSignOutSucceeded() {
	}
}
