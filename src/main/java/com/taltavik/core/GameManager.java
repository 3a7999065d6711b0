/*
 * Holds game-wide state in static fields and forwards update, key, pause and swipe events to the
 * current Controller, logging when none is set. Each handler catches exceptions, logs them and
 * reports them through PlatformService instead of throwing them to its caller. Key presses also
 * feed a seed string that is used once to derive and store a persistent UUID.
 */
package com.taltavik.core;

import com.taltavik.graphics.Log;
import com.taltavik.graphics.PlatformService;
import com.taltavik.graphics.PreferenceStore;

public final class GameManager
{
	public GameManager()
	{
		try
		{
			// This needs com.taltavik.graphics.GameManager.instance to exist already for its
			// spriteBatch. Otherwise the exception is logged and cameraSetup stays unset.
			instance = this;
			screenWidth = 800;
			screenHeight = 480;
			frameRate = 99;
			isTablet = PlatformService.isSupported();
			// hasUuid is true when a UUID was stored earlier, which stops buildUuid from
			// collecting input.
			hasUuid = PreferenceStore.getString("UUID") != null;
			cameraSetup = new CameraSetup(com.taltavik.graphics.GameManager.instance.spriteBatch);
			return;
		} catch (Exception e)
		{
			Log.error("GameManager->constructor", e);
			PlatformService.reportError("GameManager->constructor", e);
		}
	}

	public static void update()
	{
		try
		{
			if (currentCanvas != null)
				currentCanvas.update();
			else
				Log.log("Game.update:->currentCanvas null", (short) 1);
		} catch (Exception e)
		{
			Log.error("GameManager->update", e);
			PlatformService.reportError("GameManager->update", e);
		}
	}

	public static void keyPressed(int keyCode)
	{
		try
		{
			if (currentCanvas != null)
				currentCanvas.keyPressed(keyCode);
			else
				Log.log("Game.keyPressed:->currentCanvas null", (short) 1);
			// Both arguments are the key code, so each press appends it twice to the seed.
			buildUuid(keyCode, keyCode);
		} catch (Exception e)
		{
			Log.error("GameManager->keyPressed", e);
			PlatformService.reportError("GameManager->keyPressed", e);
		}
	}

	// Collects input into a seed until it is long enough to derive and store a UUID
	public static void buildUuid(int a, int b)
	{
		if (!hasUuid){
			// uuidSeed starts null, so the seed begins with the text "null". With two-digit key
			// codes each press adds four characters, so the third press brings it to 16, past the
			// more-than-13 threshold.
			uuidSeed = new StringBuilder(String.valueOf(uuidSeed)).append(a).append(b).toString();
		}
	
		if (!hasUuid && uuidSeed.length() > 13)
		{
			// The seed is signed through PlatformService, and the result is stored under "UUID" so
			// later runs start with hasUuid true.
			uuid = PlatformService.signString(uuidSeed);
			hasUuid = true;
			PreferenceStore.putString("UUID", uuid);
		}
	}

	public static void pause()
	{
		try
		{
			if (currentCanvas != null)
				currentCanvas.pause();
			else
				Log.log("Game.pause:->currentCanvas null", (short) 1);
		} catch (Exception e)
		{
			Log.error("GameManager->pause", e);
			PlatformService.reportError("GameManager->pause", e);
		}
	}

	public static void handleSwipe(int dir)
	{
		try
		{
			if (currentCanvas != null)
				currentCanvas.handleSwipe(dir);
			else
				Log.log("Game.handleSwipe:->currentCanvas null", (short) 1);
		} catch (Exception e)
		{
			Log.error("GameManager->handleSwipe", e);
			PlatformService.reportError("GameManager->handleSwipe", e);
		}
	}

	public static void keyReleased()
	{
		try
		{
			// Only logs a missing controller; no release is forwarded.
			if (currentCanvas == null)
				Log.log("Game.keyReleased:->currentCanvas null", (short) 1);
		} catch (Exception e)
		{
			Log.error("GameManager->keyReleased", e);
			PlatformService.reportError("GameManager->keyReleased", e);
		}
	}

	public static boolean isTablet;
	public static int screenHeight;
	public static int screenWidth;
	public static CameraSetup cameraSetup;
	public static Controller currentCanvas;
	public static GameManager instance = null;
	public static int frameRate;
	public static boolean hasUuid;
	public static String uuid;
	public static String uuidSeed;

}
