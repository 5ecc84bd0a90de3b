/*
 * A yes/no dialog that reports which button was pressed, along with the type code it was built
 * with, to an optional BookieDialogInterface listener, and then dismisses itself.
 */
package com.Syrarex.Basketball;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.helper.AutoResizeTextView;
import com.helper.Fonts;

public class BookieDialog extends Dialog{

	Activity context;
	AutoResizeTextView infoT, yesT, noT;
	RelativeLayout noR, yesR;
	BookieDialogInterface mListener;
	int type;
	Fonts fonts;
	EasyTracker easyTracker;
	UIAplication appState;
	
	
	//type 0 shows the remove game info text
	public BookieDialog(Activity c, int t) {
        super(c, R.style.Dialog);
        context = c;
        type = t;
        fonts = new Fonts(context);
        easyTracker = EasyTracker.getInstance(context);
    }
	
	/**
	 * Optional; it should be set before the user taps a button, since taps with no listener only
	 * dismiss the dialog.
	 */
	public void setListener(BookieDialogInterface l) {
        mListener = l;
    }
	
	/**
	 * Both callbacks receive the type the dialog was created with, so one listener can serve
	 * several dialogs.
	 */
	public interface BookieDialogInterface {
        
		void OnBookieNoButton(int type);
		
		void OnBookieYesButton(int type);
    }
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookie_dialog);
        
        infoT = (AutoResizeTextView) findViewById(R.id.infoT);
        yesT = (AutoResizeTextView) findViewById(R.id.yesT);
        noT = (AutoResizeTextView) findViewById(R.id.noT);
        
        infoT.setTypeface(fonts.font);
        yesT.setTypeface(fonts.fontBold);
        noT.setTypeface(fonts.fontBold);
        
        yesT.setText(UIAplication.tags.meMap.get("yes"));
		noT.setText(UIAplication.tags.meMap.get("no"));
		yesT.setTextColor(Color.WHITE);
		noT.setTextColor(Color.WHITE);
        
        // Any other type leaves infoT with whatever text the layout gives it.
        if(type == 0){
        	infoT.setText(UIAplication.tags.meMap.get("removeGameInfo"));
        }
        
        yesR = (RelativeLayout) findViewById(R.id.yesR);
    	
    	noR = (RelativeLayout) findViewById(R.id.noR);
    	
    	noR.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is called before the dialog is dismissed.
				if(mListener != null){
	        		mListener.OnBookieNoButton(type);
	        	}
				BookieDialog.this.dismiss();
			}
		});
    	
    	yesR.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null){
	        		mListener.OnBookieYesButton(type);
	        	}
				BookieDialog.this.dismiss();
			}
		});
	}
}
