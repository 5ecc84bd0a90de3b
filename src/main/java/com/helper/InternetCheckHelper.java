/*
 * Decides whether the device can reach a fixed status server. isOnline first asks
 * ConnectivityManager for a connected active network and only then runs PingGoogleTask. It blocks
 * the calling thread until the task reports whether an HTTP request got a 200 answer, and
 * InterruptThread caps that wait by disconnecting the connection after the timeout.
 */
package com.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutionException;

public final class InternetCheckHelper {
    // timeout in milliseconds for the ping attempt
    static final int CONNECTION_TIMEOUT = 2200;
    public Context  context;

    /**
     * Checks if the device has Internet connection.
     * 
     * @return <code>true</code> if the phone is connected to the Internet.
     */
    public static boolean isOnline(Context con) {
        ConnectivityManager cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
        try{
            // The && chain stops early, so the ping runs only when a connected network exists, and
            // get() waits for the background result.
            if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected()
                    && new PingGoogleTask().execute().get().booleanValue()) {
                return true;
            } else {
                return false;
            }
        } catch (InterruptedException e) {
            // An interrupted or failed wait falls through to return false.
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Pings the server. Runs inside AsyncTask. Returns true if the server
     * answered with HTTP 200.
     */
    public static class PingGoogleTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            String addressRef = "http://status-check.example/BookieMain/";
            HttpURLConnection con;
            try {
                URL url = new URL(addressRef);
                con = (HttpURLConnection) url.openConnection();
                // The 179 default only remains if con is null, and any code other than 200 yields
                // false.
                int responseCode = 179;// Default response code
                if (con != null) {
                    System.out.println("Connect alright!!!!");
                }
                con.setConnectTimeout(CONNECTION_TIMEOUT);
                con.setReadTimeout(CONNECTION_TIMEOUT);
                con.connect();
                // Started after connect, this thread disconnects the connection CONNECTION_TIMEOUT
                // ms later, which limits how long getResponseCode can keep waiting.
                new Thread(new InterruptThread(Thread.currentThread(), (URLConnection) con)).start();
                if (con != null) {
                    responseCode = con.getResponseCode();
                }
                return (responseCode == HttpURLConnection.HTTP_OK);
            } catch (SocketTimeoutException e) {
                return false;
            } catch (IOException e1) {
                // Any other I/O failure, such as an unreachable host, also reports offline.
                return false;
            }
        }
    }

    // Timer thread that disconnects the given connection after CONNECTION_TIMEOUT ms.
    public static class InterruptThread implements Runnable {
        Thread        parent;
        URLConnection con;

        public InterruptThread(Thread parent, URLConnection con) {
            this.parent = parent;
            this.con = con;
        }

        public void run() {
            try {
                // Sleeps for the same 2200 ms as the connect and read timeouts; an interrupt only
                // cuts the sleep short, and the disconnect still follows.
                Thread.sleep(CONNECTION_TIMEOUT);
            } catch (InterruptedException e) {}
            if ((HttpURLConnection) con != null) {
                ((HttpURLConnection) con).disconnect();
                con = null;
            }
        }
    }
}
