// Stand-in for the SponsorPay SDK's SPCurrencyServerErrorResponse (a type only; the stand-in never
// reports an error); not the maker's code.
package com.sponsorpay.publisher.currency;

public class SPCurrencyServerErrorResponse {
}
