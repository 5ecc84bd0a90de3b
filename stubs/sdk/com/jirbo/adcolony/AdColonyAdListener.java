// Stand-in for AdColony's AdColonyAdListener (the callbacks the app implements); not the maker's code.
package com.jirbo.adcolony;

public interface AdColonyAdListener {

	void onAdColonyAdAttemptFinished(AdColonyAd ad);

	void onAdColonyAdStarted(AdColonyAd ad);
}
