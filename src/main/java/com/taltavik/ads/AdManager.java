package com.taltavik.ads;

import com.taltavik.graphics.GameManager;

/**
 * Interface for loading & showing ads.
 */
public abstract class AdManager
{
	/**
	 * Holds the most recently constructed manager; each new subclass instance replaces the
	 * previous one.
	 */
	public static AdManager instance = null;

	public AdManager()
	{
		instance = this;
	}

	/**
	 * Asks the platform to start loading an ad.
	 * @param o	Ad type.
	 */
	public static void loadAd(String o)
	{
		// Routed through the platform's downloadAd, which on Android starts the ad download.
		GameManager.instance.platform.downloadAd(o);
	}

	/**
	 * Asks the platform to show an ad if it has been loaded.
	 * @param o	Ad type.
	 */
	public static void showAd(String o)
	{
		// Routed through the platform's showCachedAd, which shows the ad only if it is cached.
		GameManager.instance.platform.showCachedAd(o);
	}

	/**
	 * Returns true if ad is ready to show.
	 * @return	Ready status.
	 */
	public static boolean isAdReady(String type)
	{
		return GameManager.instance.platform.isAdLoaded(type);
	}

	/**
	 * Called when an ad is shown.
	 */
	public abstract void onAdShown();

	/**
	 * Called when the shown ad is closed.
	 */
	public abstract void onAdClosed();
}
