// Stand-in for AdColony's AdColonyAdAvailabilityListener (the callback the app implements); not the maker's code.
package com.jirbo.adcolony;

public interface AdColonyAdAvailabilityListener {

	void onAdColonyAdAvailabilityChange(boolean available, String zoneId);
}
