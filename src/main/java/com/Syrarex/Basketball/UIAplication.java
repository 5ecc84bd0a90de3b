package com.Syrarex.Basketball;

import android.app.Application;

import com.helper.SoundMenager;
import com.helper.UserHelper;
import com.models.Game;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.raltefen.GamesParser;
import com.raltefen.TagsParser;

import java.util.ArrayList;

/**
 * The application class: state shared by every screen while the process lives.
 */
public class UIAplication extends Application {

	/**
	 * UI texts of the current language. Loaded here at start and replaced when the user picks
	 * another language.
	 */
	public static TagsParser tags;

	/**
	 * User statistics, set by StartInfoParser from the start info answer.
	 */
	public static int numTicket = 0;
	public static int numWinTicket = 0;
	public static int numRefferals = 0;
	public static int watchVideo = 0;
	public static float spentBalance = 0;
	public static float getAllBalance = 0;
	public static float socialBalance = 0;

	public SoundMenager soundMenager;

	/**
	 * Picks in the bet slip, at most 16.
	 */
	public ArrayList<Game> betSlipGames = new ArrayList<Game>();

	/**
	 * Counts taps that may show an interstitial ad.
	 */
	public int clickCount = 0;

	/**
	 * True until the games to bet have been loaded once: HomeActivity fetches them again while it
	 * is set. loadingLiveScore does the same for LiveScoreActivity.
	 */
	public boolean loading = true;
	public boolean loadingLiveScore = true;

	/**
	 * Games to bet, kept between screens.
	 */
	public GamesParser gmGamesParser;

	/**
	 * Tree node ids: sport node (i+1)*threeLevelI, competition node adds (j+1)*threeLevelJ, game
	 * node adds z+1. So a competition holds fewer than threeLevelJ - 1 games and a sport fewer
	 * than threeLevelI / threeLevelJ - 1 competitions.
	 */
	public int threeLevelI = 1000000;
	public int threeLevelJ = 1000;

	/**
	 * Placeholders: no TapJoy account is set up.
	 */
	public String tapjoyAppID = "TAPJOY_APP_ID";
	public String tapjoySecretKey = "TAPJOY_SECRET_KEY";

	@Override
	public void onCreate() {
		super.onCreate();

		soundMenager = new SoundMenager(this);
		gmGamesParser = new GamesParser(this);

		// Texts of the saved language ("en" when none is saved) are needed before any screen
		// shows.
		UserHelper userHelper = new UserHelper(this);
		tags = new TagsParser(this);
		try {
			tags.loadTags(userHelper.loadUserLanguage());
		} catch (Exception e) {
			e.printStackTrace();
		}

		ImageLoader.getInstance().init(
				new ImageLoaderConfiguration.Builder(getApplicationContext()).build());
	}
}
