// Stand-in for AdColony's AdColonyAd (the ad handed to AdColonyAdListener); not the maker's code.
package com.jirbo.adcolony;

public class AdColonyAd {
}
