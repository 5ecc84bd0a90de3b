// Stand-in for the YouTube API's YouTubeIntents: a plain ACTION_VIEW Intent for the video's web
// address (the player options have no plain-intent form and are not used); not the maker's code.
package com.google.android.youtube.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class YouTubeIntents {

	public static Intent createPlayVideoIntentWithOptions(Context context, String videoId, boolean fullscreen, boolean finishOnEnd) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + videoId));
	}
}
