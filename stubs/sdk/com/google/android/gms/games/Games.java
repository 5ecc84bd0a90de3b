// Stand-in for Play Games' Games entry points: scores, achievement steps and unlocked achievements
// are kept in memory (static maps a test can read); the boards are plain Intents; not the maker's code.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Games {

	public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
	public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
	public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";

	/** Last submitted score per leaderboard id. */
	public static final Map<String, Long> SCORES = Collections.synchronizedMap(new HashMap<String, Long>());
	/** Last steps set per achievement id. */
	public static final Map<String, Integer> ACHIEVEMENT_STEPS = Collections.synchronizedMap(new HashMap<String, Integer>());
	/** Ids of unlocked achievements. */
	public static final Set<String> UNLOCKED = Collections.synchronizedSet(new HashSet<String>());

	public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();
	public static final AchievementsApi Achievements = new AchievementsApi();

	public static class LeaderboardsApi {

		public void submitScore(GoogleApiClient apiClient, String leaderboardId, long score) {
			SCORES.put(leaderboardId, score);
		}

		public Intent getLeaderboardIntent(GoogleApiClient apiClient, String leaderboardId) {
			Intent intent = new Intent(ACTION_SHOW_LEADERBOARD);
			intent.putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
			return intent;
		}
	}

	public static class AchievementsApi {

		public void setSteps(GoogleApiClient apiClient, String id, int numSteps) {
			ACHIEVEMENT_STEPS.put(id, numSteps);
		}

		public void unlock(GoogleApiClient apiClient, String id) {
			UNLOCKED.add(id);
		}

		public Intent getAchievementsIntent(GoogleApiClient apiClient) {
			return new Intent(ACTION_SHOW_ACHIEVEMENTS);
		}
	}
}
