/*
 * Lists coin packs for in-app purchase, runs the Play billing flow for the chosen pack, and
 * credits coins once the purchase is consumed. onCreate builds the billing public key from four
 * string pieces, starts IabHelper setup and, on success, queries five SKUs; the inventory listener
 * stores each price through UserHelper. onResume rebuilds the list from those stored prices, but
 * only when billing is flagged available and the saved country code passes CountryInAppParser; if
 * FishyUserHelper.isFu() is true, no packs are listed, a report is sent in the background and the
 * activity finishes. A row click launches a purchase whose payload binds package name, SKU and
 * user id, and the purchase, consume and Worker callbacks then submit the receipt, check it and
 * credit coins.
 */
package com.Syrarex.Basketball;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.billing.util.IabHelper;
import com.billing.util.IabResult;
import com.billing.util.Inventory;
import com.billing.util.Purchase;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.helper.AutoResizeTextView;
import com.helper.EarnAndReferalItem;
import com.helper.EarnAndRefferalAdapter;
import com.helper.FishyUserHelper;
import com.helper.Fonts;
import com.helper.OnAppExitHelper;
import com.helper.UserHelper;
import com.jirbo.adcolony.AdColony;
import com.models.User;
import com.raltefen.CompleteOffersParser;
import com.raltefen.CountryInAppParser;
import com.raltefen.FishyUserParser;
import com.raltefen.SponsorPayParser;
import com.raltefen.UserStatsFinancesParser;

import java.util.ArrayList;

public class BuyCoinsActivity extends FragmentActivity implements OnAppExitDialog.OnAppExitDialogCloseListener {

	ListView listView;
	ImageView loadingI;
	AnimationDrawable loadingFrameAnimation;
	UIAplication appState;
	Fonts fonts;

	UserHelper userHelper;

	ImageView earnI;

	User user;

	EasyTracker easyTracker;
	UserStatsFinancesParser parser;

	/**
	 * One piece of the billing public key. onCreate appends it after the R.string.a1 and
	 * R.string.b2 pieces and before nameD.
	 */
	final String nameC = "K68dilB8Hvgh6dVwOQO29pgVIQS49Hf4PoZsn4p6SKrGSIYwBdDVzlvdSVimL9qMLeiB144sH5ux6xpVjlCcEd0lfdHJiMxhoM";
	EarnAndRefferalAdapter adapter;
	ArrayList<EarnAndReferalItem> data = new ArrayList<EarnAndReferalItem>();

	private TextView balanceT;

	/**
	 * Filled from the "start" intent extra in onCreate and left at 0 when the extra is absent.
	 */
	int start = 0;
	/**
	 * Cleared on the first window focus gain so the list entry animation plays once per activity
	 * instance.
	 */
	boolean showStartAnimation = true;
	/**
	 * Last piece of the public key. The append order a1, b2, nameC, nameD must be kept, or
	 * IabHelper receives a different key.
	 */
	final String nameD = "nT8xQT9Vxr9HwaGK/BhxVgbS2IZrUHyCzzK77je+7BK7R552EmRrzUdpgeLk/4IU8xMBc3/A3QYpCsH1ytvCAgugNLyQIDAQAB";
	IabHelper mHelper;
	String base64EncodedPublicKey = "";
	/**
	 * Screen density, doubled in onCreate on screens whose diagonal is over 6 inches.
	 */
	float scale;
	boolean billing = false;

	CountryInAppParser countryInAppParser;

	/**
	 * Request code handed to launchPurchaseFlow; onActivityResult forwards results to mHelper,
	 * which claims the ones for its own request.
	 */
	static final int RC_REQUEST = 11111;

	/**
	 * SKU ids. They must match the list queried in onCreate, and their text is repeated in the
	 * purchase payloads built on click and checked on consume.
	 */
	final String Coins2000 = "coin2k";
	final String Coins7000 = "coin7k";
	final String Coins16000 = "coin16k";
	final String Coins40000 = "coin40k";
	final String Coins110000 = "coin110k";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_earn);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		appState = (UIAplication) getApplication();

		userHelper = new UserHelper(this);

		user = userHelper.loadUser();

		// Start of the key assembly. The remaining pieces are appended further down, and mHelper
		// may only be built after the last one.
		base64EncodedPublicKey = getString(R.string.a1);
		easyTracker = EasyTracker.getInstance(this);

		loadingI = (ImageView) findViewById(R.id.loadingI);

		loadingFrameAnimation = (AnimationDrawable) loadingI.getBackground();

		// Load extras
		Bundle b = getIntent().getExtras();

		if (b != null && b.containsKey("start"))
			start = b.getInt("start");

		balanceT = (TextView) findViewById(R.id.balanceT);
		userHelper.loadInGameNotifications();

		this.base64EncodedPublicKey += getString(R.string.b2);

		parser = new UserStatsFinancesParser(this);
		fonts = new Fonts(this);

		this.base64EncodedPublicKey += nameC;

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Diagonal in inches from pixel size and dpi, e.g. 1080x1920 at 480 dpi gives
		// sqrt(4852800) ≈ 2203 px, about 4.6 inches, so scale is left unchanged.
		double diagonalInches = Math.sqrt(dm.widthPixels * dm.widthPixels + dm.heightPixels * dm.heightPixels) / dm.densityDpi;
		scale = getResources().getDisplayMetrics().density;
		// For example a density of 1.5 on a 7-inch screen becomes a scale of 3.0.
		if (diagonalInches > 6) {
			scale = scale * 2;
		}

		this.base64EncodedPublicKey += nameD;

		earnI = (ImageView) findViewById(R.id.earnI);
		earnI.setImageResource(R.drawable.earn_button_selected);

		mHelper = new IabHelper(this, base64EncodedPublicKey);

		// Setup completes asynchronously, so the first onResume may read the billing status and
		// SKU prices before this callback has updated them.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					userHelper.setBillingStatus(false);
				} else {
					// onDestroy disposes and nulls mHelper, so a callback arriving after
					// destruction does nothing.
					if (mHelper != null) {
						userHelper.setBillingStatus(true);
						ArrayList<String> skuS = new ArrayList<String>();
						skuS.add("coin110k");
						skuS.add("coin16k");
						skuS.add("coin2k");
						skuS.add("coin40k");
						skuS.add("coin7k");

						mHelper.queryInventoryAsync(mGotInventoryListener, skuS);
					}
				}
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs only on the first focus gain. onResume has already assigned listView by then, which
		// showEarnList needs.
		if (hasFocus && showStartAnimation) {
			showStartAnimation = false;
			showEarnList();
		}

		// Every focus gain restarts the bet slip pointer animation.
		if (hasFocus) {
			betSlipTutorial();
		}
	}

	/**
	 * Plays the entry animation: each row fades in while sliding down from one row height above. A
	 * delay of 0.25 of the 100 ms duration staggers rows 25 ms apart.
	 */
	void showEarnList() {

		listView.setSoundEffectsEnabled(false);
		/** Initialize a LayoutAnimationController */
		AnimationSet set = new AnimationSet(true);

		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(100);
		set.addAnimation(animation);

		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(100);
		set.addAnimation(animation);

		listView.setVisibility(View.VISIBLE);

		LayoutAnimationController controller = new LayoutAnimationController(set, 0.25f);
		listView.setLayoutAnimation(controller);
		listView.setLayoutAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
				if (userHelper.loadUserSound() && appState != null)
					appState.soundMenager.playSwooshin();
			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {
				// Removes the controller after the first run so later layout passes do not replay
				// the animation.
				listView.setLayoutAnimation(null);
			}
		});
	}

	/**
	 * Plays the rows out in reverse order, sliding up and fading, then opens OffersActivity with
	 * start=1 and finishes this activity. setFillAfter keeps the rows hidden until the new screen
	 * appears.
	 */
	void exitScrean() {

		/** Initialize a LayoutAnimationController */
		AnimationSet set = new AnimationSet(true);

		Animation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(100);
		set.addAnimation(animation);

		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
		animation.setDuration(100);
		set.addAnimation(animation);
		set.setFillAfter(true);

		// Toggling visibility forces a new layout pass, which is when a layout animation runs.
		listView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);

		LayoutAnimationController controller = new LayoutAnimationController(set, 0.25f);
		controller.setOrder(LayoutAnimationController.ORDER_REVERSE);

		// With no child rows nothing animates and onAnimationEnd would never fire, so the empty
		// case navigates at once.
		if (listView.getChildCount() > 0) {
			listView.setLayoutAnimation(controller);

			listView.setLayoutAnimationListener(new Animation.AnimationListener() {

				public void onAnimationStart(Animation animation) {
					if (userHelper.loadUserSound() && appState != null)
						appState.soundMenager.playSwooshOut();
				}

				public void onAnimationRepeat(Animation animation) {

				}

				public void onAnimationEnd(Animation animation) {

					Intent myIntent = null;

					myIntent = new Intent(BuyCoinsActivity.this, OffersActivity.class);

					myIntent.putExtra("start", 1);

					startActivity(myIntent);
					// The hold animation is used for both the enter and exit transitions.
					overridePendingTransition(R.anim.hold, R.anim.hold);

					finish();
				}
			});
		} else {
			Intent myIntent = null;

			myIntent = new Intent(BuyCoinsActivity.this, OffersActivity.class);

			myIntent.putExtra("start", 1);

			startActivity(myIntent);
			overridePendingTransition(R.anim.hold, R.anim.hold);

			finish();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with AdColony.resume in onResume.
		AdColony.pause();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Without the application state the screen cannot work, so it closes instead of building
		// the list.
		if (appState == null)
			finish();
		else {
			// The list is rebuilt on every resume; clearing first keeps packs from piling up
			// across resumes.
			data.clear();

			if (userHelper.getBillingStatus()) {
				countryInAppParser = new CountryInAppParser(this);
				try {
					countryInAppParser.loadInAppCountries();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Packs are offered only when the country code saved in preferences passes
				// checkInAppCountry. Otherwise the list stays empty.
				if (countryInAppParser.checkInAppCountry(userHelper.getFromPreff("countryCode"))) {
					FishyUserHelper fHelper = new FishyUserHelper(this);
					boolean frAppInstaled = fHelper.isFu();

					if (!frAppInstaled) {
						// Each label takes its template from the tags map, removes the pack's size
						// letters and puts the stored SKU price in place of "##". The coin count
						// and a distinct drawable identify the pack.
						data.add(new EarnAndReferalItem(UIAplication.tags.meMap.get("inAppPack1").replace("S", "")
								.replace("##", userHelper.getSkuPrice(Coins2000)), "2000", R.drawable.coins0, 0));
						data.add(new EarnAndReferalItem(UIAplication.tags.meMap.get("inAppPack2").replace("M", "")
								.replace("##", userHelper.getSkuPrice(Coins7000)), "7000", R.drawable.coins1, 0));
						data.add(new EarnAndReferalItem(UIAplication.tags.meMap.get("inAppPack3").replace("L", "")
								.replace("##", userHelper.getSkuPrice(Coins16000)), "16000", R.drawable.coins2, 0));
						data.add(new EarnAndReferalItem(UIAplication.tags.meMap.get("inAppPack4").replace("XL", "")
								.replace("##", userHelper.getSkuPrice(Coins40000)), "40000", R.drawable.coins3, 0));
						data.add(new EarnAndReferalItem(UIAplication.tags.meMap.get("inAppPack5").replace("XXL", "")
								.replace("##", userHelper.getSkuPrice(Coins110000)), "110000", R.drawable.coins4, 0));
					} else {
						// In this branch no packs are added. The background task reports the user
						// id and then finishes the activity, and an analytics event records the
						// same id.
						new WorkTaskSumnjiv().execute();
						easyTracker.send(MapBuilder.createEvent("fishy_user", String.valueOf(user.getId()), String.valueOf(user.getId()), null)
								.build());

					}
				}
			}

			// The adapter and click listener are rebound on every resume, so they always point at
			// the freshly rebuilt data list.
			listView = (ListView) findViewById(R.id.listView1);
			adapter = new EarnAndRefferalAdapter(this, data);
			listView.setAdapter(adapter);
			listView.setSoundEffectsEnabled(false);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					if (userHelper.loadUserSound() && appState != null)
						appState.soundMenager.playClick();

					// Packs are told apart by drawable id, since each pack was added with its own
					// coins image.
					switch (data.get(position).getImg()) {

					case R.drawable.coins0:

						easyTracker.send(MapBuilder.createEvent("ui_action", "click_item_earn_screan", "Coins2000", null).build());

						if (mHelper != null) {
							// The payload is package name, SKU text and user id with no separator,
							// e.g. package com.Syrarex.Basketball and id 42 give
							// "com.Syrarex.Basketballcoin2k42". mConsumeFinishedListener checks
							// the payload against the same form.
							mHelper.launchPurchaseFlow(BuyCoinsActivity.this, Coins2000, RC_REQUEST, mPurchaseFinishedListener, getPackageName() + "coin2k"
									+ String.valueOf(user.getId()));
						}

						break;
					case R.drawable.coins1:

						easyTracker.send(MapBuilder.createEvent("ui_action", "click_item_earn_screan", "Coins7000", null).build());
						if (mHelper != null) {
							mHelper.launchPurchaseFlow(BuyCoinsActivity.this, Coins7000, RC_REQUEST, mPurchaseFinishedListener, getPackageName() + "coin7k"
									+ String.valueOf(user.getId()));
						}

						break;
					case R.drawable.coins2:

						easyTracker.send(MapBuilder.createEvent("ui_action", "click_item_earn_screan", "Coins16000", null).build());
						if (mHelper != null) {
							mHelper.launchPurchaseFlow(BuyCoinsActivity.this, Coins16000, RC_REQUEST, mPurchaseFinishedListener, getPackageName() + "coin16k"
									+ String.valueOf(user.getId()));
						}
						break;
					case R.drawable.coins3:

						easyTracker.send(MapBuilder.createEvent("ui_action", "click_item_earn_screan", "Coins40000", null).build());
						if (mHelper != null) {
							mHelper.launchPurchaseFlow(BuyCoinsActivity.this, Coins40000, RC_REQUEST, mPurchaseFinishedListener, getPackageName() + "coin40k"
									+ String.valueOf(user.getId()));
						}

						break;
					case R.drawable.coins4:

						easyTracker.send(MapBuilder.createEvent("ui_action", "click_item_earn_screan", "Coins110000", null).build());
						if (mHelper != null) {
							mHelper.launchPurchaseFlow(BuyCoinsActivity.this, Coins110000, RC_REQUEST, mPurchaseFinishedListener, getPackageName() + "coin110k"
									+ String.valueOf(user.getId()));
						}

						break;
					}
				}
			});

			AdColony.resume(this);
			// Reloads the user so the balance shown reflects changes made while the activity was
			// paused.
			user = userHelper.loadUser();
			balanceT.setText(String.valueOf(user.getBalance()));
			AutoResizeTextView titleT = (AutoResizeTextView) findViewById(R.id.titleT);
			titleT.setText(UIAplication.tags.meMap.get("earncard.png"));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);

		// Closes the screen when the stored user has no positive id.
		if (userHelper.loadUser().getId() <= 0)
			finish();
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	/**
	 * Sends the user id through FishyUserParser off the UI thread, skipping the send if the
	 * activity is already finishing. onPostExecute finishes the activity whatever the result.
	 */
	class WorkTaskSumnjiv extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... arg0) {

			if (!BuyCoinsActivity.this.isFinishing()) {
				FishyUserParser fparser = new FishyUserParser(BuyCoinsActivity.this);
				fparser.sendFishy(user.getId());

				return 1;
			} else {
				return 0;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			finish();
		}
	}

	/**
	 * Sends the user id together with the package names from FishyUserHelper.allPN(). The result
	 * is not used.
	 */
	class WorkTaskPackages extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... arg0) {

			FishyUserParser fParser = new FishyUserParser(BuyCoinsActivity.this);
			FishyUserHelper fHelper = new FishyUserHelper(BuyCoinsActivity.this);

			fParser.packageNames(user.getId(), fHelper.allPN());

			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// mHelper consumes results for its own purchase request; anything it declines, or any
		// result after disposal, goes to the default handling.
		if (mHelper != null) {
			if (!mHelper.handleActivityResult(requestCode, resultCode, data))
				super.onActivityResult(requestCode, resultCode, data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// Load exit handler
		OnAppExitHelper appExitHelper = new OnAppExitHelper(this);

		// OnAppExitHelper decides whether back shows the exit dialog, whose buttons call back into
		// the three onAppExit methods below.
		if (appExitHelper.checkExit()) {
			OnAppExitDialog dialog = new OnAppExitDialog(this);
			dialog.show();
		} else
			super.onBackPressed();
	}

	@Override
	public void onAppExitYesButton() {
		finish();
	}

	@Override
	public void onAppExitNoButton() {
	}

	@Override
	public void onAppExitYesRateButton() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Opens this app's store page through a market URI, then closes the activity.
		intent.setData(Uri.parse("market://details?id=" + getPackageName()));
		startActivity(intent);

		finish();
	}

	/**
	 * Saves the price of each SKU that has details in the inventory. A SKU without details keeps
	 * whatever price was stored before.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

			// A null mHelper means the activity was destroyed; a failed query leaves all stored
			// prices as they were.
			if (mHelper == null || result.isFailure()) {
				return;
			}

			if (inventory.getSkuDetails(Coins2000) != null) {
				userHelper.setSkuPrice(Coins2000, inventory.getSkuDetails(Coins2000).getPrice());
			}

			if (inventory.getSkuDetails(Coins7000) != null) {
				userHelper.setSkuPrice(Coins7000, inventory.getSkuDetails(Coins7000).getPrice());
			}

			if (inventory.getSkuDetails(Coins16000) != null) {
				userHelper.setSkuPrice(Coins16000, inventory.getSkuDetails(Coins16000).getPrice());
			}

			if (inventory.getSkuDetails(Coins40000) != null) {
				userHelper.setSkuPrice(Coins40000, inventory.getSkuDetails(Coins40000).getPrice());
			}

			if (inventory.getSkuDetails(Coins110000) != null) {
				userHelper.setSkuPrice(Coins110000, inventory.getSkuDetails(Coins110000).getPrice());
			}
		}
	};

	/**
	 * Called after the purchase flow returns. Failures are ignored, and coins are never credited
	 * here; crediting waits for a successful consume.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

			if (result.isFailure()) {
				return;
			} else {
				// The nine strings must stay in this order, because WorkerSubmitP passes them to
				// submitP by position and only when exactly nine arrive.
				new WorkerSubmitP().execute(purchase.getOrderId(), purchase.getSku(), String.valueOf(purchase.getPurchaseTime()),
						String.valueOf(purchase.getPurchaseState()), purchase.getDeveloperPayload(), purchase.getToken(), purchase.getPackageName(), purchase.getSignature(),
						purchase.getOriginalJson());

				// Consuming lets the same SKU be bought again and triggers the crediting in
				// mConsumeFinishedListener.
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);

				// WorkTaskPackages runs when the order id lacks that digit sequence or the token
				// is shorter than 17 characters.
				if (!purchase.getOrderId().contains("12999763169054705758") || purchase.getToken().length() < 17) {
					new WorkTaskPackages().execute();
				}
			}
		}
	};

	/**
	 * Credits coins only after a successful consume. The SKU and the payload must both match a
	 * pack and the current user id; otherwise nothing is credited and nothing is reported.
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {

			if (result.isSuccess()) {

				if (purchase.getSku().equalsIgnoreCase(Coins2000)
						&& purchase.getDeveloperPayload().equalsIgnoreCase(getPackageName() + "coin2k" + user.getId())) {

					easyTracker.send(MapBuilder.createEvent("buyCoins", "Coins2000", String.valueOf(user.getId()), null).build());
					// Passes the pack's coin count to UserHelper, then Worker refreshes the
					// balances on the server side and on screen.
					userHelper.aTUSAOBC(2000);
					new Worker().execute();

				} else if (purchase.getSku().equalsIgnoreCase(Coins7000) && purchase.getDeveloperPayload().equalsIgnoreCase(getPackageName() + "coin7k" + user.getId())) {

					easyTracker.send(MapBuilder.createEvent("buyCoins", "Coins7000", String.valueOf(user.getId()), null).build());
					userHelper.aTUSAOBC(7000);
					new Worker().execute();

				} else if (purchase.getSku().equalsIgnoreCase(Coins16000) && purchase.getDeveloperPayload().equalsIgnoreCase(getPackageName() + "coin16k" + user.getId())) {

					easyTracker.send(MapBuilder.createEvent("buyCoins", "Coins16000", String.valueOf(user.getId()), null).build());
					userHelper.aTUSAOBC(16000);
					new Worker().execute();

				} else if (purchase.getSku().equalsIgnoreCase(Coins40000) && purchase.getDeveloperPayload().equalsIgnoreCase(getPackageName() + "coin40k" + user.getId())) {

					easyTracker.send(MapBuilder.createEvent("buyCoins", "Coins40000", String.valueOf(user.getId()), null).build());
					userHelper.aTUSAOBC(40000);
					new Worker().execute();

				} else if (purchase.getSku().equalsIgnoreCase(Coins110000) && purchase.getDeveloperPayload().equalsIgnoreCase(getPackageName() + "coin110k" + user.getId())) {

					easyTracker.send(MapBuilder.createEvent("buyCoins", "Coins110000", String.valueOf(user.getId()), null).build());
					userHelper.aTUSAOBC(110000);
					new Worker().execute();
				}
			}
		}
	};

	/**
	 * Reloads the user, calls setSponsorPayTID when getSPStatus() is false, runs three balance
	 * parser calls and completeOffer. Any exception sets the result to -1.
	 */
	private class Worker extends AsyncTask<String, Integer, Integer> {
		int returnValue = -1;

		@Override
		protected Integer doInBackground(String... params) {

			try {
				user = userHelper.loadUser();

				if (!userHelper.getSPStatus()) {
					SponsorPayParser sp = new SponsorPayParser(BuyCoinsActivity.this);
					sp.setSponsorPayTID();
				}

				// Each call overwrites returnValue, so only addToSocialActivityBalance decides the
				// result passed to onPostExecute.
				returnValue = parser.aTBCB();
				returnValue = parser.addToDownloadedAppsBalance();
				returnValue = parser.addToSocialActivityBalance();

				CompleteOffersParser parserCO = new CompleteOffersParser(BuyCoinsActivity.this);
				parserCO.completeOffer();
			} catch (Exception e) {
				returnValue = -1;
			}

			return returnValue;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The balance is redrawn only when the result is exactly 1, with two decimals, e.g.
			// 2500.0 is shown as "2500.00".
			if (result == 1)
				balanceT.setText(String.format("%1$.2f", parser.getBalance()));
		}
	}

	/**
	 * Submits the purchase receipt fields in the background; the outcome is not acted on.
	 */
	private class WorkerSubmitP extends AsyncTask<String, Integer, Integer> {
		int returnValue = -1;

		@Override
		protected Integer doInBackground(String... params) {

			try {

				user = userHelper.loadUser();

				// With any other argument count submitP is not called and the task returns -1.
				if (params.length == 9)
					returnValue = parser.submitP(params[0], params[1], params[2], params[3], params[4], params[5], params[6], params[7], params[8]);

			} catch (Exception e) {
				returnValue = -1;
			}

			return returnValue;
		}

		@Override
		protected void onPostExecute(Integer result) {
		}
	}

	/**
	 * Animates a pointer above the bet slip icon while bet slip games exist and numTicket is below
	 * 2. The two animations start each other on end, so the pointer bounces until clearAnimation
	 * runs on the next call.
	 */
	public void betSlipTutorial() {

		if (appState != null && appState.betSlipGames.size() > 0 && UIAplication.numTicket < 2) {
			ImageView betslipI = (ImageView) findViewById(R.id.betslipI);
			final int[] location = new int[2];
			betslipI.getLocationOnScreen(location);

			final ImageView pointerI = (ImageView) findViewById(R.id.pointerI);
			// Stops any previous bounce loop before a new one starts on this focus gain.
			pointerI.clearAnimation();

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The pointer sits 10 px plus one icon height above the icon, e.g. an icon at x=50,
			// y=1700 with height 120 gives margins of 50 and 1570.
			layoutParams.setMargins(location[0], location[1] - betslipI.getHeight() - 10, 0, 0);
			pointerI.setLayoutParams(layoutParams);

			final Animation downAnimation = AnimationUtils.loadAnimation(BuyCoinsActivity.this, R.anim.translate);
			final Animation upAnimation = AnimationUtils.loadAnimation(BuyCoinsActivity.this, R.anim.translate_inverse);
			pointerI.startAnimation(downAnimation);

			downAnimation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					pointerI.startAnimation(upAnimation);
				}
			});

			upAnimation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					pointerI.startAnimation(downAnimation);
				}
			});

			pointerI.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Disposes the billing helper and nulls it, so late billing callbacks see null and return
		// early.
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
	}
}
