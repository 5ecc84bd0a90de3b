/*
 * Loads a new interstitial on each showClickInter call and shows it as soon as loading finishes,
 * using the ad unit id from string resources.
 */
package com.helper;

import android.content.Context;

import com.Syrarex.Basketball.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class ClickAdHelper { 
	
	Context context;		
	InterstitialAd interstitialClickAd;
	
	public ClickAdHelper(Context c) {
		this.context = c;
	}
	
	public void showClickInter() {
		interstitialClickAd = new InterstitialAd(context);
		interstitialClickAd.setAdUnitId(context.getString(R.string.interstitialClickNum));
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialClickAd.loadAd(adRequest);
		// Load failures and the open, close and leave-application events are ignored, so a failed
		// load shows nothing.
		interstitialClickAd.setAdListener(new AdListener() {
			
			public void onAdLoaded() {
				interstitialClickAd.show();
			}
			
			@Override
			public void onAdFailedToLoad(int errorCode) {	
				
			}
			
			@Override
			public void onAdOpened() {
			}
			
			@Override
			public void onAdClosed() {
		
			}
			
			@Override
			public void onAdLeftApplication() {
			}
		});	
	}

}
