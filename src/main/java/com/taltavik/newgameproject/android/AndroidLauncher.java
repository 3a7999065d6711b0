/*
 * Android activity that starts the game. In onCreate it passes ad and analytics keys to
 * AdInitializer, builds a libGDX view for a GameManager whose platform layer is an
 * AndroidAdManager, and places that view in a RelativeLayout together with a hidden +1 button. The
 * button and its layout params are static so ButtonPositionTask and ButtonHideTask can change them
 * from the UI thread. onPause and onResume switch AdInitializer.initDone off and on, and the back
 * key is passed to the current canvas.
 */
package com.taltavik.newgameproject.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.plus.PlusOneButton;
import com.taltavik.AdInitializer;
import com.taltavik.graphics.GameManager;
import com.taltavik.graphics.Log;
import com.taltavik.graphics.PlatformService;
import com.taltavik.launch.hook.LaunchHook;
import com.taltavik.utils.Dictionary;

public class AndroidLauncher extends AndroidApplication
{
	GameManager game;
	RelativeLayout layout;
	public static PlusOneButton plusOneButton;
	public static RelativeLayout.LayoutParams params;

	@Override
	public void onBackPressed()
	{
		// With no running game the key is ignored. super is never called, so the back key does not
		// close the activity here. Canvas exceptions are logged and reported instead of being
		// thrown.
		if (game.currentGame != null)
		{
			try
			{
				if (com.taltavik.core.GameManager.currentCanvas != null)
				{
					com.taltavik.core.GameManager.currentCanvas.onBackKey();
				}
				else
				{
					Log.log("Game.onBackKey:->currentCanvas null", Log.INFO);
				}

			}
			catch (Exception e)
			{
				Log.error("GameManager->onBackKey", e);
				PlatformService.reportError("GameManager->onBackKey", e);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		LaunchHook.attach(this);

		//Ad Data
		Dictionary extraData = new Dictionary();
		
		extraData.put("admob_start", 	"ADMOB_START_AD_UNIT_ID");//Start Screen Ad ID
		extraData.put("admob_middle", 	"ADMOB_MIDDLE_AD_UNIT_ID");//Middle Screen Ad ID	
		extraData.put("admob_end", 	    "ADMOB_END_AD_UNIT_ID");//End Screen Ad ID

		extraData.put("facebook_start",  "FACEBOOK_START_PLACEMENT_ID");//Start Screen Ad ID
		extraData.put("facebook_middle", "FACEBOOK_MIDDLE_PLACEMENT_ID");//Middle Screen Ad ID
		extraData.put("facebook_end", 	 "FACEBOOK_END_PLACEMENT_ID");//End Screen Ad ID

		extraData.put("flurry_key",      "FLURRY_API_KEY");


		AdInitializer.init(this, extraData);

		//Initialize Game View
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();

		config.useAccelerometer = true;
		config.useCompass = false;
		config.useImmersiveMode = true;

		// The AndroidAdManager constructor reads screen metrics through this activity's window
		// manager, so it must run after super.onCreate.
		game = new GameManager(new AndroidAdManager(this));
		View gameView = initializeForView(game, config);
		
		layout = new RelativeLayout(this);  
		layout.addView(gameView);
		setContentView(layout);
		
		//Initialize Plus one button
		try
		{
			// Built hidden; the game shows and positions it later through showPlusOneButton.
			plusOneButton = new PlusOneButton(this);
			plusOneButton.setAnnotation(1);
			plusOneButton.setSize(3);
			plusOneButton.setVisibility(View.GONE);
		    // The same params object is later changed by ButtonPositionTask, which then calls
		    // requestLayout to apply the new margins.
		    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		    layout.addView(plusOneButton, params);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// Cleared on pause and set again at the end of onResume.
		AdInitializer.initDone = false;
	}

	@Override
	protected void onResume()
	{
		super.onResume();

	    try
	    {
	    	String url = "https://market.android.com/details?id=" + getApplicationContext().getPackageName();
	        // If building the button failed in onCreate, plusOneButton is null here, and the
	        // exception is caught.
	        plusOneButton.initialize(url, 0);
	    }

	    catch (Exception e)
	    {
	        e.printStackTrace();
	    }
		AdInitializer.initDone = true;
	}
}
