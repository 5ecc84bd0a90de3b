// Stand-in for the SponsorPay SDK's SPVirtualCurrencyConnector: no toast is ever shown, so the
// setting is ignored; not the maker's code.
package com.sponsorpay.publisher.currency;

public class SPVirtualCurrencyConnector {

	public static void shouldShowToastNotification(boolean show) {
	}
}
