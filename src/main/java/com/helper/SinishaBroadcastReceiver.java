/*
 * Reacts to package install and removal broadcasts. On an install, the package name (the data
 * string without its "package:" prefix) is compared case-insensitively against the clicked
 * packages saved by SinishaPackageHelper. The first match has its offer id queued as unsubmitted
 * through UserHelper, is moved to the installed list with its coins added to the reward total, and
 * starts a background submission of completed offers. Installs and removals are logged either way.
 */
package com.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.raltefen.CompleteOffersParser;

public class SinishaBroadcastReceiver extends BroadcastReceiver{

	
	Context context;
	SinishaPackageHelper packageHelper;
	/**
	 * Static, so it is reassigned on every broadcast and shared by all instances.
	 */
	public static SharedPreferences mPrefs;
	UserHelper userhelper;
	CompleteOffersParser completeOffersParser;
	
	@Override
	public void onReceive(Context c, Intent intent) {
		context = c;
		
		mPrefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		// Helpers are rebuilt on each broadcast, so the package lists reflect what is stored at
		// that moment.
		packageHelper = new SinishaPackageHelper(context);
		userhelper = new UserHelper(c);
		
		if(intent.getAction().equalsIgnoreCase("android.intent.action.PACKAGE_ADDED")){
			
			boolean sinishaPackageFlag = false;
			for(int i = 0; i< packageHelper.packages.size(); i++){
				if(packageHelper.packages.get(i).packageName.equalsIgnoreCase(intent.getDataString().replace("package:", ""))){
					userhelper.addUnsubmitedCompletedOffer(String.valueOf(packageHelper.packages.get(i).offerId));
					sinishaPackageFlag = true;
					packageHelper.rewordPackage(intent.getDataString().replace("package:", ""));
					
					// submit the completed offer
					new WorkerCompleteOffer().execute();
					// rewordPackage has just removed this entry from packages, so iterating
					// further by index would skip or misread entries.
					break;
				}
			}
			
			if(sinishaPackageFlag){
				Log.d("opaljivac", "Instalirano preko Opaljivaca: "+ intent.getDataString().replace("package:", ""));
			}
			else{
				Log.d("opaljivac", "Instalirano: "+ intent.getDataString().replace("package:", ""));
			}
			
			
		
		}
		else if(intent.getAction().equalsIgnoreCase("android.intent.action.PACKAGE_REMOVED")){
			Log.d("opaljivac", "Obrisan: "+ intent.getDataString().replace("package:", ""));
		}
		
		
		
		
	}
	
	/**
	 * Runs the completed-offer submission off the main thread; any exception becomes -1, and
	 * onPostExecute ignores the result.
	 */
	private class WorkerCompleteOffer extends AsyncTask<String, Integer, Integer>{

		@Override
		protected Integer doInBackground(String... params) {
			try{
			completeOffersParser = new CompleteOffersParser(context);
			completeOffersParser.completeOffer();
			return 1;
			}
			catch(Exception ex){
				return -1;
			}
		}
		
		@Override
		protected void onPostExecute(Integer result) {
		
			
		}
	}

}
