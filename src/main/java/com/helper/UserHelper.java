/*
 * Persists one user's profile, app settings, counters and small lists in the app's private
 * SharedPreferences file, named after the package. Scalar values go straight through one shared
 * editor, and every setter commits at once. Friend, liked-page and Twitter-friend lists live in
 * memory as ArrayLists and are stored as comma-joined strings. In-game notifications are stored as
 * two parallel "###"-joined strings, one for messages and one for ids. Each list must be loaded
 * from preferences before it is added to, because every save rewrites the whole stored string from
 * the in-memory list.
 */
package com.helper;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.util.Patterns;

import com.models.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Holds a single Editor for its lifetime, so writes from several methods share one editor and each
 * commit flushes whatever has been put so far.
 */
public class UserHelper {
	private SharedPreferences mPrefs;
	private SharedPreferences.Editor editor;
	/**
	 * Starts empty on construction and is filled only by loadInvitetedFriends, which reads the
	 * comma-joined "invitedFriends" string.
	 */
	private ArrayList<String> invitedFriends = new ArrayList<String>();
	private ArrayList<String> likedPages = new ArrayList<String>();
	private ArrayList<String> twitterFriends = new ArrayList<String>();
	/**
	 * Kept newest first, because addInGameNotification inserts at index 0 and
	 * getInGameNotification removes from index 0.
	 */
	private ArrayList<InGameNotification> inGameNotifications = new ArrayList<InGameNotification>();
	Context context;

	/**
	 * Preferences are opened in MODE_PRIVATE under the package name, so every UserHelper instance
	 * in the app reads and writes the same file.
	 */
	public UserHelper(Context appContext) {
		this.context = appContext;
		this.mPrefs = context.getSharedPreferences(context.getPackageName(),
				Context.MODE_PRIVATE);
		this.editor = mPrefs.edit();
	}

	/**
	 * First and last name are written only when non-null, so saving a user without names keeps any
	 * names stored earlier; id, Facebook id and balance are always overwritten.
	 */
	public void saveUser(User user) {
		editor.putInt("userId", user.getId());
		editor.putString("fbId", user.getFacebookId());
		if (user.getFirstName() != null)
			editor.putString("firstName", user.getFirstName());
		if (user.getLastName() != null)
			editor.putString("lastName", user.getLastName());
		editor.putFloat("balance", user.getBalance());
		editor.commit();
	}

	public void saveUserBalance(float balance) {
		editor.putFloat("balance", balance);
		editor.commit();
	}

	public void saveUserLanguage(String lang) {
		editor.putString("language", lang);
		editor.commit();
	}

	public int loadUserOddsType() {
		return mPrefs.getInt("oddsType", 1);
	}

	public void saveUserOddsType(int type) {
		editor.putInt("oddsType", type);
		editor.commit();
	}

	public void saveUserSound(boolean flag) {
		editor.putBoolean("sound", flag);
		editor.commit();
	}

	public void saveUserTimeZone(String timeZone, String offset) {
		editor.putString("timeZone", timeZone);
		editor.putString("timeZoneOffset", offset);
		editor.commit();
	}

	public void saveUserNotificationsFlag(boolean flag) {
		editor.putBoolean("notifications", flag);
		editor.commit();
	}

	public String loadUserTimeZone() {
		return mPrefs.getString("timeZone", null);
	}

	public boolean loadUserSound() {
		return mPrefs.getBoolean("sound", true);
	}

	public boolean loadUserNotificationsFlag() {
		return mPrefs.getBoolean("notifications", true);
	}

	public String loadUserTimeZoneOffset() {
		return mPrefs.getString("timeZoneOffset", "0");
	}

	public String loadUserLanguage() {
		return mPrefs.getString("language", "en");
	}

	/**
	 * Defaults to true, so a fresh install reports the language as saved until
	 * setIsSavedUserLanguage(false) is called.
	 */
	public boolean isUserLanguageSaved() {
		return mPrefs.getBoolean("languageSaved", true);
	}

	public void setIsSavedUserLanguage(boolean lang) {
		editor.putBoolean("languageSaved", lang);
		editor.commit();
	}

	/**
	 * Builds a User from the stored keys, with defaults of id 0, balance 0 and null names and
	 * Facebook id when nothing was saved.
	 */
	public User loadUser() {
		User user = new User();
		user.setId(mPrefs.getInt("userId", 0));
		user.setFirstName(mPrefs.getString("firstName", null));
		user.setLastName(mPrefs.getString("lastName", null));
		user.setBalance(mPrefs.getFloat("balance", 0));
		user.setFacebookId(mPrefs.getString("fbId", null));
		return user;
	}

	/**
	 * Clears only when a non-empty Facebook id is stored; balance, language and other settings are
	 * kept. Putting null for a string removes it, so a later loadUser returns id 0 and null names.
	 */
	public void deleteUser() {
		if (mPrefs.getString("fbId", null) != null
				&& mPrefs.getString("fbId", null).length() > 0) {
			editor.putInt("userId", 0);
			editor.putString("fbId", null);
			editor.putString("firstName", null);
			editor.putString("lastName", null);
			editor.commit();
		}
	}

	/**
	 * Scans every device account and keeps the last one whose name matches the email pattern, but
	 * stops at the first match containing "gmail". Returns "" when no account name is an email
	 * address.
	 */
	public String getEmail() {
		String possibleEmail = "";
		Pattern emailPattern = Patterns.EMAIL_ADDRESS; 
		Account[] accounts = AccountManager.get(context).getAccounts();
		for (Account account : accounts) {
			if (emailPattern.matcher(account.name).matches()) {
				possibleEmail = account.name;
				if (possibleEmail != null && possibleEmail.contains("gmail"))
					break;
			}
		}
		return possibleEmail;
	}

	/**
	 * Uses the SIM country when present; otherwise it geocodes the last known location. The result
	 * is lowercased, defaults to "wr" and is also stored under "countryCode".
	 */
	public String getCountryCode() {
		TelephonyManager tel = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String countryCode = tel.getSimCountryIso().toLowerCase();

		// Without a usable SIM country, fall back to the last known location
		if (countryCode == null || countryCode.length() == 0
				|| countryCode.equalsIgnoreCase("wr")) {
			// A value of 0 is PERMISSION_GRANTED; both fine and coarse location must be granted
			// before any location lookup is tried.
			if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == 0
					&& context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == 0) {
				LocationManager locationManager = (LocationManager) context
						.getSystemService(Context.LOCATION_SERVICE);
				List<String> providers = locationManager.getAllProviders();

				// Tries providers in the order LocationManager returns them; the first location
				// whose first geocoded address has a country code wins and ends the loop.
				for (String provider : providers) {
					Location location = locationManager
							.getLastKnownLocation(provider);
					if (location != null) {
						Geocoder gc = new Geocoder(
								context.getApplicationContext());
						List<Address> addresses = null;
						try {
							addresses = gc.getFromLocation(
									location.getLatitude(),
									location.getLongitude(), 1);
						} catch (IOException e) {
							// A geocoder I/O failure leaves addresses null, so this provider is
							// skipped and the loop moves on to the next one.
							e.printStackTrace();
						}
						if (addresses != null && addresses.size() > 0) {

							Address address = addresses.get(0);
							String addressCountryCode = address.getCountryCode();
							if (addressCountryCode != null) {
								countryCode = addressCountryCode.toLowerCase();
								break;
							}
						}
					}
				}
			}
		}
		// Reached when neither the SIM nor any provider produced a code, giving the stored value
		// "wr".
		if (countryCode == null || countryCode.length() == 0) {
			countryCode = "wr";
		}
		saveToPreff("countryCode", countryCode.toLowerCase());
		return countryCode;
	}

	/**
	 * Replaces the in-memory list with the split stored string; for example "a,b" gives [a, b],
	 * while an empty stored value gives a list holding one empty string, because "".split(",")
	 * returns [""].
	 */
	public void loadInvitetedFriends() {
		String[] invitedFriendsTemp = mPrefs.getString("invitedFriends", "")
				.split(",");
		invitedFriends.clear();
		if (invitedFriendsTemp != null) {
			for (int i = 0; i < invitedFriendsTemp.length; i++) {
				invitedFriends.add(invitedFriendsTemp[i]);
			}
		}
	}

	/**
	 * Joins the list with commas and no trailing separator; for example [a, b] is stored as "a,b"
	 * and an empty list as "".
	 */
	public void saveInvitedFriends() {
		String invitedFriendSave = "";
		for (int i = 0; i < invitedFriends.size(); i++) {
			invitedFriendSave += invitedFriends.get(i);
			if (i != invitedFriends.size() - 1)
				invitedFriendSave += ",";
		}
		editor.putString("invitedFriends", invitedFriendSave).commit();
	}

	/**
	 * Duplicates are ignored; a new id is appended and the whole list is saved at once, so ids
	 * stored but not yet loaded are overwritten.
	 */
	public void inviteFriend(String friendId) {
		if (!invitedFriends.contains(friendId)) {
			invitedFriends.add(friendId);
			saveInvitedFriends();
		}
	}

	/**
	 * Checks only the in-memory list, so it returns false for stored ids until
	 * loadInvitetedFriends has run.
	 */
	public boolean checkIfFriendAlreadyInvited(String id) {
		if (invitedFriends.contains(id)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Same comma-split scheme as invited friends, under the key "lP".
	 */
	public void loadLikedPage() {
		String[] likedPagesTemp = mPrefs.getString("lP", "").split(",");
		likedPages.clear();
		if (likedPagesTemp != null) {
			for (int i = 0; i < likedPagesTemp.length; i++) {
				likedPages.add(likedPagesTemp[i]);
			}
		}
	}

	public void saveLikedPage() {
		String likedPageSave = "";
		for (int i = 0; i < likedPages.size(); i++) {
			likedPageSave += likedPages.get(i);
			if (i != likedPages.size() - 1)
				likedPageSave += ",";
		}
		editor.putString("lP", likedPageSave).commit();
	}

	/**
	 * Like inviteFriend, this rewrites "lP" from memory, so loadLikedPage must run first to keep
	 * earlier ids.
	 */
	public void addLikedPage(String pageId) {
		if (!likedPages.contains(pageId)) {
			likedPages.add(pageId);
			saveLikedPage();
		}
	}

	public boolean checkIfPageAlreadyLiked(String id) {
		if (likedPages.contains(id)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Same comma-split scheme, under the key "tF".
	 */
	public void loadTwitterFriends() {
		String[] twitterFriendsTemp = mPrefs.getString("tF", "").split(",");
		twitterFriends.clear();
		if (twitterFriendsTemp != null) {
			for (int i = 0; i < twitterFriendsTemp.length; i++) {
				twitterFriends.add(twitterFriendsTemp[i]);
			}
		}
	}

	public void saveTwitterFriends() {
		String twitterFriendSave = "";
		for (int i = 0; i < twitterFriends.size(); i++) {
			twitterFriendSave += twitterFriends.get(i);
			if (i != twitterFriends.size() - 1)
				twitterFriendSave += ",";
		}
		editor.putString("tF", twitterFriendSave).commit();
	}

	/**
	 * Saves the whole in-memory list, so loadTwitterFriends must run first to keep stored ids.
	 */
	public void addTwitterFriend(String friendId) {
		if (!twitterFriends.contains(friendId)) {
			twitterFriends.add(friendId);
			saveTwitterFriends();
		}
	}

	public boolean checkIfTwitterFriend(String id) {
		if (twitterFriends.contains(id)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Counters under "uSAODA", "unSAOSA" and "unSAOBC" share one pattern: load reads with default
	 * 0, add does a read-add-commit, and reset stores 0.
	 */
	public int loadUnsubmittedDownloadedAppsAmount() {
		return mPrefs.getInt("uSAODA", 0);
	}

	/**
	 * Adds to the stored value rather than to any cached copy; for example a stored 3 plus amount
	 * 2 commits 5.
	 */
	public void addToUnsubmittedDownloadedAppsAmount(int amount) {
		int usao = mPrefs.getInt("uSAODA", 0) + amount;
		editor.putInt("uSAODA", usao).commit();
	}

	public void resetUnsubmittedDownloadedAppsAmount() {
		editor.putInt("uSAODA", 0).commit();
	}

	public int loadUnsubmittedSocialActivityAmount() {
		return mPrefs.getInt("unSAOSA", 0);
	}

	public void addToUnsubmittedSocialActivityAmount(int amount) {
		int usao = mPrefs.getInt("unSAOSA", 0) + amount;
		editor.putInt("unSAOSA", usao).commit();
	}

	public void resetUnsubmittedSocialActivityAmount() {
		editor.putInt("unSAOSA", 0).commit();
	}

	/**
	 * Reads the "unSAOBC" counter, defaulting to 0.
	 */
	public int lUSAtOBC() {
		return mPrefs.getInt("unSAOBC", 0);
	}

	public void aTUSAOBC(int amount) {
		int usao = mPrefs.getInt("unSAOBC", 0) + amount;
		editor.putInt("unSAOBC", usao).commit();
	}

	public void rUSAOBC() {
		editor.putInt("unSAOBC", 0).commit();
	}

	public void saveNumberOfOffers(int offers) {
		editor.putInt("numberOfOffers", offers).commit();
	}

	public int loadNumberOfOffers() {
		return mPrefs.getInt("numberOfOffers", 0);
	}

	public boolean isUserGCMRegIdSaved() {
		return mPrefs.getBoolean("userGCMRegIdSaved", false);
	}

	public void setIsUserGCMRegIdSaved(boolean flag) {
		editor.putBoolean("userGCMRegIdSaved", flag);
		editor.commit();
	}

	/**
	 * Writes the current time only if no install time is stored, so repeated calls keep the first
	 * timestamp.
	 */
	public void setDateTimeOfInstall() {
		long time = mPrefs.getLong("timeOfInstall", 0);
		if (time == 0) {
			Date d = new Date();
			editor.putLong("timeOfInstall", d.getTime()).commit();
		}
	}

	public void setCompletedFeedback() {
		editor.putBoolean("completedFeedback", true).commit();
	}

	/**
	 * True once at least seven days have passed since the stored install time and feedback is not
	 * marked complete. With no install time stored, the time is 0, so the check passes at once;
	 * setDateTimeOfInstall must run first for the delay to apply.
	 */
	public boolean checkShowFeedback() {
		long timeInstalled = mPrefs.getLong("timeOfInstall", 0);
		Date date = new Date();
		long curentTime = date.getTime();
		// 604,800,000 ms, which still fits in an int, so the multiplication does not overflow
		// before widening to long.
		long seven = 1000 * 60 * 60 * 24 * 7;
		if (curentTime - timeInstalled >= seven)
		{
			boolean completedFeedback = mPrefs.getBoolean("completedFeedback",
					false);
			if (!completedFeedback)
				return true;
		}
		return false;
	}

	/**
	 * True when at least 86,400,000 ms (one day) have passed since the stored time, and true on
	 * first use because the default is 0.
	 */
	public boolean checkTweetBookie() {
		long lastTweetTime = mPrefs.getLong("lastTweetBookie", 0);
		Date date = new Date();
		long curentTime = date.getTime();
		long day = 1000 * 60 * 60 * 24;
		if (curentTime - lastTweetTime >= day)
			return true;
		return false;
	}

	public void setLastTweetBookie() {
		Date d = new Date();
		editor.putLong("lastTweetBookie", d.getTime()).commit();
	}

	/**
	 * Lets the caller record a specific time instead of now, which moves the next allowed time in
	 * checkTweetBookie.
	 */
	public void setLastTweetBookie(Date d) {
		editor.putLong("lastTweetBookie", d.getTime()).commit();
	}

	/**
	 * Splits messages and ids on "###" and pairs them by index. Message pieces of length 0 or 1
	 * are skipped, so an empty stored string, which splits to [""], yields an empty list.
	 */
	public void loadInGameNotifications() {
		String[] allGameNotifications = mPrefs.getString("inGameNotifications",
				"").split("###");
		String[] allGameNotificationsIDs = mPrefs.getString(
				"inGameNotificationsIds", "").split("###");
		inGameNotifications.clear();
		if (allGameNotifications != null) {
			for (int i = 0; i < allGameNotifications.length; i++) {
				if (allGameNotifications[i].length() > 1)
					inGameNotifications.add(new InGameNotification(
							allGameNotificationsIDs[i],
							allGameNotifications[i]));
			}
		}
	}

	/**
	 * Writes both strings in one commit so message and id positions stay aligned; for example two
	 * entries give "m1###m2" and "i1###i2".
	 */
	public void saveInGameNotifications() {
		String inGameNotificationsSave = "";
		String inGameNotificationsIDSave = "";
		for (int i = 0; i < inGameNotifications.size(); i++) {
			inGameNotificationsSave += inGameNotifications.get(i).getMessage();
			inGameNotificationsIDSave += inGameNotifications.get(i).getId();
			if (i != inGameNotifications.size() - 1) {
				inGameNotificationsSave += "###";
				inGameNotificationsIDSave += "###";
			}
		}
		editor.putString("inGameNotifications", inGameNotificationsSave);
		editor.putString("inGameNotificationsIds", inGameNotificationsIDSave);
		editor.commit();
	}

	/**
	 * The new entry goes to the front and the whole list is saved at once; the duplicate check
	 * relies on InGameNotification's equality.
	 */
	public void addInGameNotification(String id, String message) {
		InGameNotification ign = new InGameNotification(id, message);
		if (!inGameNotifications.contains(ign)) {
			inGameNotifications.add(0, ign);
			saveInGameNotifications();
		}
	}

	/**
	 * Pops the newest entry and saves the shortened list right away; returns null when the
	 * in-memory list is empty, including when it was never loaded.
	 */
	public InGameNotification getInGameNotification() {
		if (inGameNotifications.size() > 0) {
			InGameNotification ign = inGameNotifications.get(0);
			inGameNotifications.remove(0);
			saveInGameNotifications();
			return ign;
		} else
			return null;
	}

	public void setBookieLiked() {
		editor.putBoolean("setBookieLiked", true).commit();
	}

	public boolean isBookieLiked() {
		return mPrefs.getBoolean("setBookieLiked", false);
	}

	public String getUnsubmitedCompleteOffer() {
		return mPrefs.getString("unsubmitedCompleteOffer", "");
	}

	/**
	 * Appends the id to a ";"-separated string; for example stored "5;12" plus "3" becomes
	 * "5;12;3", and an empty store plus "3" becomes "3".
	 */
	public void addUnsubmitedCompletedOffer(String id) {
		String unsubmitedCompleteOffer = getUnsubmitedCompleteOffer();
		// Ids are compared whole, bounded by the ";" separators, so "12" does not match "123".
		if (!(";" + unsubmitedCompleteOffer + ";").contains(";" + id + ";")) {
			String add = "";
			if (unsubmitedCompleteOffer.length() > 0)
				add += ";";
			add += id;
			unsubmitedCompleteOffer += add;
			editor.putString("unsubmitedCompleteOffer", unsubmitedCompleteOffer)
					.commit();
		}

	}

	/**
	 * Clears all pending offer ids at once by storing an empty string.
	 */
	public void resetUnsubmitedCompleteOffer() {
		editor.putString("unsubmitedCompleteOffer", "").commit();
	}

	public void saveUserServer(String link) {
		editor.putString("userServer", link).commit();

	}

	public String getUserServer() {
		return mPrefs.getString("userServer", "");
	}

	public void saveUserToken(String token) {
		editor.putString("userT", token).commit();
	}

	public String getUserToken() {
		return mPrefs.getString("userT", "");
	}

	public void saveUserReferalID(String id) {
		editor.putString("userReferalID", id).commit();
	}

	public String getUserReferalID() {
		return mPrefs.getString("userReferalID", "0");
	}

	public String getReferalRequestId() {
		return mPrefs.getString("referalRequestId", null);
	}

	public void setReferalRequestId(String referalRequestId) {
		editor.putString("referalRequestId", referalRequestId).commit();
	}

	public void saveCurrentSport(int sportId) {
		editor.putInt("currentSport", sportId).commit();
	}

	public int loadCurentSport() {
		return mPrefs.getInt("currentSport", 0);
	}

	public void saveCurrentLiveScoreSport(int sportId) {
		editor.putInt("currentLiveScoreSport", sportId).commit();
	}

	public int loadCurentLiveScoreSport() {
		return mPrefs.getInt("currentLiveScoreSport", 0);
	}

	public int numberOfGuestToUserPopUp() {
		return mPrefs.getInt("numberOfGuestToUserPopUp", 0);
	}

	/**
	 * Read-add-commit on the stored count, starting from 0 when the key is absent.
	 */
	public void incrementNumberOfGuestToUserPopUp() {
		editor.putInt("numberOfGuestToUserPopUp",
				mPrefs.getInt("numberOfGuestToUserPopUp", 0) + 1).commit();
	}

	public int numberOfBetSlipPlaced() {
		return mPrefs.getInt("numberOfBetSlipPlaced", 0);
	}

	public void incrementNumberOfBetSlipPlaced() {
		editor.putInt("numberOfBetSlipPlaced",
				mPrefs.getInt("numberOfBetSlipPlaced", 0) + 1).commit();
	}

	public boolean isRate() {
		return mPrefs.getBoolean("rate", false);
	}



	public void setBillingStatus(boolean billingStatus) {
		editor.putBoolean("billingStatus", billingStatus).commit();
	}

	public boolean getBillingStatus() {
		return mPrefs.getBoolean("billingStatus", false);
	}

	/**
	 * The sku string itself is the preference key, so it shares the key space with every other
	 * entry in this file.
	 */
	public void setSkuPrice(String sku, String price) {
		editor.putString(sku, price).commit();
	}

	public String getSkuPrice(String sku) {
		return mPrefs.getString(sku, "");
	}

	public void saveToPreff(String name, String value) {
		editor.putString(name, value).commit();
	}

	/**
	 * The double is narrowed to float, so precision beyond float is lost; for example 0.1 reads
	 * back as 0.10000000149011612.
	 */
	public void saveToPreff(String name, double value) {
		editor.putFloat(name, (float) value).commit();
	}

	/**
	 * Defaults to the string "0" rather than null or empty when the key is missing.
	 */
	public String getFromPreff(String name) {
		return mPrefs.getString(name, "0");
	}

	public double getFromPreffDouble(String name) {
		return (double) mPrefs.getFloat(name, 0.0f);
	}

	public void setSPSave(boolean spstatus) {
		editor.putBoolean("sptransid", spstatus).commit();

	}

	/**
	 * Defaults to true, unlike most flags here, which default to false.
	 */
	public boolean getSPStatus() {
		return mPrefs.getBoolean("sptransid", true);
	}

	public void setBusinessSave(boolean status) {
		editor.putBoolean("businessID", status).commit();

	}

	public boolean getBusinessStatus() {
		return mPrefs.getBoolean("businessID", false);
	}

	/**
	 * Stores the like permission flag.
	 * @param status the like permission flag
	 */
	public void setUserLikePermission(boolean status) {
		editor.putBoolean("likePermission", status).commit();

	}

	/**
	 * Checks the stored like permission flag.
	 * @return Default false.
	 */
	public boolean getUserLikePermission() {
		return mPrefs.getBoolean("likePermission", false);
	}

	public void setRAdd(boolean status) {
		editor.putBoolean("radd", status).commit();
	}

	public boolean getRAddStatus() {
		return mPrefs.getBoolean("radd", false);
	}

	public boolean getSimStatus() {
		return mPrefs.getBoolean("simstatus", false);
	}

	public void setSimStatus(boolean status) {
		editor.putBoolean("simstatus", status).commit();
	}

	public void setGPStatus(boolean status) {
		editor.putBoolean("GPStatus", status).commit();
	}

	public boolean getGPStatus() {
		return mPrefs.getBoolean("GPStatus", false);
	}

	public void setGPSignOutStatus(boolean status) {
		editor.putBoolean("GPSignOutStatus", status).commit();
	}

	public boolean getGPSignOutStatus() {
		return mPrefs.getBoolean("GPSignOutStatus", false);
	}

}
