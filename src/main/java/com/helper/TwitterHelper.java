package com.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.Syrarex.Basketball.UIAplication;

/**
 * Twitter through plain Android intents: a ticket image is shared with ACTION_SEND (the user picks
 * the Twitter app or any other), and a follow opens the account's follow page with ACTION_VIEW.
 * The logged-in state is only a flag in the app's preferences. Results go to the host activity,
 * which implements OnTwitterLoadFinish.
 */
public class TwitterHelper {

	public interface OnTwitterLoadFinish {
		void onTwitterStartShareing();

		void onTwitterCanTweet();

		void onTwitterTweetFinished(boolean finished);

		void onTwitterAddedFriend(boolean finished);
	}

	private static final String PREF_LOGGED_IN = "twitterLoggedIn";
	private static final String FOLLOW_URL = "https://twitter.com/intent/follow?screen_name=";

	private Activity activity;
	private UserHelper userHelper;

	public TwitterHelper(Activity activity) {
		this.activity = activity;
		this.userHelper = new UserHelper(activity);
	}

	public boolean isTwitterLoggedInAlready() {
		return userHelper.getFromPreff(PREF_LOGGED_IN).equals("1");
	}

	/**
	 * Marks the user as logged in; the host's next tap then shares or follows.
	 */
	public void login() {
		userHelper.saveToPreff(PREF_LOGGED_IN, "1");
	}

	/**
	 * Tells the host it can tweet when the user is logged in.
	 */
	public void onResume() {
		if (isTwitterLoggedInAlready() && host() != null)
			host().onTwitterCanTweet();
	}

	/**
	 * Writes the image to the media store and opens the share screen with it. The tweet counts as
	 * finished once that screen opens; it fails when the image can't be stored or nothing can
	 * share it.
	 */
	public void shareTicketOnTwitter(Bitmap bmp) {
		OnTwitterLoadFinish host = host();
		String url = null;
		if (bmp != null)
			url = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bmp,
					"Ticket", null);
		if (url == null) {
			if (host != null)
				host.onTwitterTweetFinished(false);
			return;
		}
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/*");
		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(url));
		shareIntent.putExtra(Intent.EXTRA_TEXT, UIAplication.tags.meMap.get("facebookStoryTitle"));
		if (host != null)
			host.onTwitterStartShareing();
		boolean finished = true;
		try {
			activity.startActivity(Intent.createChooser(shareIntent, null));
		} catch (ActivityNotFoundException e) {
			finished = false;
		}
		if (host != null)
			host.onTwitterTweetFinished(finished);
	}

	/**
	 * Opens the follow page of the given account. The follow counts as done once the page opens.
	 */
	public void createFriendship(String screenName) {
		boolean added = true;
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse(FOLLOW_URL + Uri.encode(screenName))));
		} catch (ActivityNotFoundException e) {
			added = false;
		}
		if (host() != null)
			host().onTwitterAddedFriend(added);
	}

	private OnTwitterLoadFinish host() {
		if (activity instanceof OnTwitterLoadFinish)
			return (OnTwitterLoadFinish) activity;
		return null;
	}
}
