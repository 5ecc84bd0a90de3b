// Stand-in for AdColony's AdColonyV4VCListener (the reward callback the app implements); not the maker's code.
package com.jirbo.adcolony;

public interface AdColonyV4VCListener {

	void onAdColonyV4VCReward(AdColonyV4VCReward reward);
}
