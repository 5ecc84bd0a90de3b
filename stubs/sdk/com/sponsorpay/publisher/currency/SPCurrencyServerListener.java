// Stand-in for the SponsorPay SDK's SPCurrencyServerListener (the callbacks the app implements); not the maker's code.
package com.sponsorpay.publisher.currency;

public interface SPCurrencyServerListener {

	void onSPCurrencyServerError(SPCurrencyServerErrorResponse response);

	void onSPCurrencyDeltaReceived(SPCurrencyServerSuccesfulResponse response);
}
