/*
 * Shows a full-screen banner image loaded from the app's assets and scaled to the screen. WorkTask
 * decodes the asset off the main thread into bm. Back on the main thread, it scales the image with
 * calculate and shows it, or finishes the screen when decoding gave nothing. Touching the banner
 * opens a store listing and closes the screen, while the close area only closes it. bm is recycled
 * in onStop once the activity is finishing.
 */
package com.Syrarex.Basketball;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

public class BookieSplashActivity extends Activity {

	ImageView imageToShow;
	RelativeLayout close;
	RelativeLayout adHolder;
	RelativeLayout main;
	/**
	 * Static, so one options object is shared by all instances; WorkTask rebuilds it on each run.
	 */
	static BitmapFactory.Options optionsBetSlip;
	Bitmap bm;
	DisplayMetrics metrics;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// remove title
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.cms_splash_type);

		imageToShow = (ImageView) findViewById(R.id.imageView1);
		close = (RelativeLayout) findViewById(R.id.close);
		adHolder = (RelativeLayout) findViewById(R.id.adHolder);
		main = (RelativeLayout) findViewById(R.id.main);

		close = (RelativeLayout) findViewById(R.id.close);

		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		new WorkTask().execute();
		
		// Returning true consumes the gesture from ACTION_DOWN onward, which is what lets this
		// listener receive ACTION_UP. The store opens when the finger lifts.
		main.setOnTouchListener(new RelativeLayout.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:

                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.bookie.game&referrer=utm_source%3DeuroBasket%26utm_medium%3Dreferral%26utm_campaign%3Dbookie"));
                        startActivity(browserIntent);
                        finish();



                        break;
                }
                return true;
            }
        });
	}

	/**
	 * Returns the ratio between the image and the limits, which is later used as a divisor:
	 * height/maxH for a landscape image, otherwise width/maxW. It stays 1 only when both sides
	 * equal their limits exactly, because the second test reapplies the same formula whenever a
	 * side is smaller. For example, 1200x600 against 1030x550 gives 600/550 ≈ 1.09.
	 */
	public static float calculate(int width, int height, int maxW, int maxH) {

		float inSampleSize = 1;

		if (height > maxH || width > maxW) {
			if (width > height) {
				inSampleSize = (float) height / (float) maxH;
			} else {
				inSampleSize = (float) width / (float) maxW;
			}
		}

		if (height < maxH || width < maxW) {
			if (width > height) {
				inSampleSize = (float) height / (float) maxH;
			} else {
				inSampleSize = (float) width / (float) maxW;
			}
		}

		return inSampleSize;
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Recycles only when the activity is really going away, not on a plain stop, so a
		// returning user still has the image.
		if (isFinishing()) {
			if (bm != null) {
				bm.recycle();
				bm = null;
			}
			System.gc();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	public static Bitmap getBitmapFromAsset(Context context, String strName,
			BitmapFactory.Options options) {
		AssetManager assetManager = context.getAssets();

		InputStream istr = null;
		Bitmap bitmap = null;
		try {
			istr = assetManager.open(strName);

			// The result is null both when the asset cannot be opened and when it cannot be
			// decoded, so callers must check it.
			bitmap = BitmapFactory.decodeStream(istr, null, options);
		} catch (IOException e) {
		} finally {
			if (istr != null) {
				try {
					istr.close();
				} catch (IOException e) {
				}
			}
		}

		return bitmap;
	}

	class WorkTask extends AsyncTask<String, Integer, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			optionsBetSlip = new BitmapFactory.Options();
			// RGB_565 uses two bytes per pixel instead of four, halving the banner's memory at the
			// cost of transparency.
			optionsBetSlip.inPreferredConfig = Bitmap.Config.RGB_565;
			optionsBetSlip.inPurgeable = true;
			optionsBetSlip.inInputShareable = true;
			bm = getBitmapFromAsset(BookieSplashActivity.this,
					"bookie_baner.jpg", optionsBetSlip);
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {

			if (bm != null) {
				metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				float newScale = calculate(bm.getWidth(), bm.getHeight(),
						metrics.widthPixels - 50, metrics.heightPixels - 50);

				// Inverting turns the ratio into a scale factor: the 1.09 from calculate becomes
				// about 0.92, fitting the 600 px height into 550 px. The limits are the screen
				// size minus 50 px in each direction.
				newScale = 1 / newScale;

				Matrix matrix = new Matrix();
				matrix.postScale(newScale, newScale);

				Bitmap scaledBM = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
						bm.getHeight(), matrix, true);
				bm = scaledBM;

				imageToShow.setImageBitmap(bm);

				// The close icon is drawn only once the banner is shown.
				close.setBackgroundResource(R.drawable.cms_x);
			} else {
				finish();
			}
		}
	}
}
