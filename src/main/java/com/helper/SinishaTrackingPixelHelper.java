/*
 * Sends one HTTP POST to a given link on a background AsyncTask, started straight from the
 * constructor. The request is made only when the connectivity service reports an active, connected
 * network. The response content is read only to release the connection.
 */
package com.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class SinishaTrackingPixelHelper {
	
	String link = "";
	Context context;
	
	/**
	 * Constructing an instance is enough to send: a non-empty link starts the task, and an empty
	 * one does nothing.
	 */
	public SinishaTrackingPixelHelper(Context c, String l){
		this.context = c;
		this.link = l;
		if(this.link.length() >0){
			new WorkTask().execute();
		}
	}
	
	public void submitTrackinPixel(){
		ConnectivityManager cm = (ConnectivityManager)
				 context.getSystemService(Context.CONNECTIVITY_SERVICE);
				 
				 NetworkInfo netInfo = cm.getActiveNetworkInfo();
				 
				 // With no connected network nothing is sent, and no retry is scheduled.
				 if(netInfo != null && netInfo.isConnected()){
				 
				 HttpClient httpClient = new DefaultHttpClient();
			     HttpUriRequest request = null;	        
			        request = new HttpPost(link);
			 
				        try{
				            // The response body is discarded, and protocol or I/O errors are
				            // dropped silently.
				            HttpResponse response = httpClient.execute(request);
				            HttpEntity entity = response.getEntity();
				            if(entity != null){
				            	entity.consumeContent();
				            }
				 
				        }catch(ClientProtocolException e){
				           
				        }catch(IOException e){
				            
				        }finally{
				        	// Runs in finally so the client's connections close whether the
				        	// request succeeds or throws.
				        	httpClient.getConnectionManager().shutdown();
				        }
				 }
	}
	
	/**
	 * Keeps the network call off the main thread; the returned 1 is ignored.
	 */
	class WorkTask extends AsyncTask<Integer, Integer, Integer> {
		
		@Override
		protected Integer doInBackground(Integer... params) {
			submitTrackinPixel();
			return 1;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
		
			
		}
	}

}
