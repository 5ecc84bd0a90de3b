/*
 * Shows the user's achievements as one animated list. onCreate sets up the helpers, may show an
 * interstitial, and then launches FacebookHelperActivity. The list is built only when that
 * activity returns: onActivityResult loads the parsed achievement groups, flattens them into data
 * and binds them with a staggered slide-in animation. onResume finishes the screen if the
 * application state is missing and otherwise sets the localized title.
 */
package com.Syrarex.Basketball;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;

import com.helper.AchievementsAdapter;
import com.helper.AutoResizeTextView;
import com.helper.ClickAdHelper;
import com.helper.UserHelper;
import com.models.Achievement;
import com.raltefen.AchievementsParser;

import java.util.ArrayList;

public class AchievementsActivity extends FragmentActivity {

    UIAplication appState;
    ListView listView;
    AchievementsAdapter adapter;
    ArrayList<Achievement> data = new ArrayList<Achievement>();
    UserHelper userHelper;
    ImageView profileI;
    AchievementsParser parser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achievements);

        appState = ((UIAplication) AchievementsActivity.this.getApplication());

        profileI = (ImageView) this.findViewById(R.id.profileI);
        profileI.setImageResource(R.drawable.profile_button_selected);

        userHelper = new UserHelper(AchievementsActivity.this);

        parser = new AchievementsParser(AchievementsActivity.this);

        if (appState != null) {
            // The interstitial shows when clickCount is a multiple of seven, including zero:
            // counts 0, 7 and 14 show it, while 6 and 8 do not.
            if (appState.clickCount % 7 == 0) {
                ClickAdHelper adHelper = new ClickAdHelper(AchievementsActivity.this);
                adHelper.showClickInter();
            }
        }
        
        // Request type 4 with request code 5500. Whatever this returns, the list is filled in
        // onActivityResult, so the screen stays empty until then.
        Intent i = new Intent(AchievementsActivity.this, FacebookHelperActivity.class);
        i.putExtra("typeOfRequest", 4);
        startActivityForResult(i, 5500);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (appState == null) {
            finish();
        } else {
        	
        	AutoResizeTextView titleT = (AutoResizeTextView) this.findViewById(R.id.titleT);
        	titleT.setText(UIAplication.tags.meMap.get("achievementscard.png"));
        }

    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	 
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	// Cleared first so that a repeated result rebuilds the list instead of appending duplicate
    	// rows.
    	this.data.clear();
    	
    	// A load failure is only logged, and the list is then built from whatever getData()
    	// already holds.
    	try {
			parser.loadAchievements();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	// Flattens the groups in order: groups holding 3 and 2 achievements give 5 rows, with the
    	// first group's three first.
    	for (int i = 0; i < parser.getData().size(); i++) {
    		
    		for (int j = 0; j < parser.getData().get(i).getAchievements().size(); j++) {
    			
    			this.data.add(parser.getData().get(i).getAchievements().get(j));
    		}
		}

        listView = (ListView) this.findViewById(R.id.listViewF);
        adapter = new AchievementsAdapter(AchievementsActivity.this, R.layout.achievement_item, this.data);
        listView.setAdapter(adapter);
        
        AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(100);
        set.addAnimation(animation);

        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        animation.setDuration(100);
        set.addAnimation(animation);

        // Each row starts half of the 100 ms animation after the previous one, so rows fade in and
        // drop from one row height above at 50 ms intervals.
        LayoutAnimationController controller =
                new LayoutAnimationController(set, 0.5f);
        listView.setVisibility(View.VISIBLE);
        listView.setLayoutAnimation(controller);
        
        listView.setLayoutAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            	
            	// The swoosh plays only when the user's sound setting is on and the application
            	// state exists.
            	if(userHelper.loadUserSound()){
    				if(appState != null){
    					appState.soundMenager.playSwooshin();
    				}
    			}
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });

    }
}
