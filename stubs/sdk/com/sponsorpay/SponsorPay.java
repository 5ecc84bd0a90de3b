// Stand-in for the SponsorPay SDK's SponsorPay entry point: start does nothing; not the maker's code.
package com.sponsorpay;

import android.app.Activity;

public class SponsorPay {

	public static void start(String appId, String userId, String securityToken, Activity activity) {
	}
}
