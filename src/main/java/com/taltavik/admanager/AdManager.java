/*
 * Static hub for the ad layer: it holds the shared cache, per-spot orders and provider registry
 * filled by AdInitializer, creates and caches providers by name, shows cached ads, and forwards
 * shown and closed events to the last constructed subclass instance.
 */
package com.taltavik.admanager;

import com.taltavik.AdInitializer;
import com.taltavik.utils.Dictionary;
import com.taltavik.utils.Logger;

public abstract class AdManager {
    public static AdManager instance;

    public static volatile boolean initialized;

    public static Dictionary adCache;
    public static Dictionary spotOrders;
    public static Dictionary providerClasses;

    public abstract void onAdClosed();

    public abstract void onAdShown();

    public AdManager() {
        // The most recently constructed subclass receives all events.
        instance = this;
    }

    /**
     * The registered class needs a public no-argument constructor; cache blocks until loading
     * ends. An unknown name, a false result and an exception all return null.
     */
    static AdProvider instantiateAd(String spot, AdNetworkEntry network) {
        Object providerClass = providerClasses.get(network.name);
        if (providerClass == null) {
            Logger.log("Ad implementation class not found for: " + network.name);
            return null;
        }
        AdProvider provider = null;
        try {
            provider = (AdProvider) ((Class<?>) providerClass).newInstance();
            if (!provider.cache(spot)) {
                Logger.log("Ad caching failed for:" + network.name);
                return null;
            }
        } catch (Exception e) {
            Logger.log("Ad caching failed with exception for:" + network.name);
            Logger.logException("adManager->downloadbyName", e);
            return null;
        } // try

        return provider;
    }

    /**
     * Every pair gets a leading &, so platform=android and version=2 yield
     * "&platform=android&version=2" in keys() order; an empty dictionary yields "".
     */
    static String buildQuery(Dictionary pairs) {
        String query = "";
        Object[] keys = pairs.keys();

        for (int i = 0; i < keys.length; i++) {
            String key = (String) keys[i];
            query += ("&" + key + "=" + pairs.get(key));
        } // for

        return query;
    }

    public static void showAd(String spot) {
        try {
            AdProvider ad = (AdProvider) adCache.get(spot);
            // With nothing cached the closed event is sent at once, so callers waiting for it
            // resume.
            if (ad == null) {
                notifyAdClosed();
            } else {
                Logger.log("Admanager:" + spot + ": (showAd)");
                if (AdInitializer.initDone)
                    ad.show();

                // Each cached ad is shown once; another download is needed for the spot.
                adCache.remove(spot);
            }
        } catch (Exception e) {
            notifyAdClosed();
            Logger.logException("AdManager->showAd:" + spot, e);
        }
    }

    public static void notifyAdClosed() {
        if (instance != null)
            instance.onAdClosed();
        else
            Logger.log("Admanager Instance not created!!! AdManager events will not be received");
    }

    public static void notifyAdShown() {
        if (instance != null)
            instance.onAdShown();
        else
            Logger.log("Admanager Instance not created!!! AdManager events will not be received");
    }
}
