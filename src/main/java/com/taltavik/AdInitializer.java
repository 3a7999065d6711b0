/*
 * Sets up ads and analytics at startup: copies per-spot ad IDs and the analytics key from the
 * dictionary into statics, resets AdManager's shared maps, installs a default network order per
 * spot, registers provider classes by name, and starts AdConfigLoader, which may overwrite those
 * orders. It has to run before any download or showAd, since those read the maps and statics set
 * here.
 */
package com.taltavik;

import android.app.Activity;

import com.taltavik.admanager.AdConfigLoader;
import com.taltavik.admanager.AdManager;
import com.taltavik.admanager.AdNetworkEntry;
import com.taltavik.admanager.implementations.AdmobProvider;
import com.taltavik.admanager.implementations.FacebookProvider;
import com.taltavik.admanager.implementations.ServerSideAd;
import com.taltavik.analytics.AnalyticsManager;
import com.taltavik.core.NoOpTask;
import com.taltavik.utils.Dictionary;
import com.taltavik.utils.Logger;

public final class AdInitializer
{
    /**
     * Cast to Activity here, by the ad loaders and by the server-side view.
     */
    public static       Object  activity              = null;

    /**
     * showAd calls show() only while this is true.
     */
    public static       boolean initDone        = true;

    public static       String  admobStartId  = null;
    public static       String  admobMiddleId = null;
    public static       String  admobEndId = null;

    public static       String  facebookStartId       = null;
    public static       String  facebookMiddleId      = null;
    public static       String  facebookEndId = null;

    public static       String  flurryKey             = null;

    /**
     * A null ids or a non-String value stops the copying; IDs read before it keep their values,
     * and setup continues.
     */
    public static void init(Object activity, Dictionary ids) {
        try {
            admobStartId = (String) ids.get("admob_start");
            admobMiddleId = (String) ids.get("admob_middle");
            admobEndId = (String) ids.get("admob_end");

            facebookStartId = (String) ids.get("facebook_start");
            facebookMiddleId = (String) ids.get("facebook_middle");
            facebookEndId = (String) ids.get("facebook_end");

            flurryKey = (String) ids.get("flurry_key");
        } catch (Exception e) {
            Logger.log("Error initializing extension manager IDs");
            e.printStackTrace();
        } // try

        AdInitializer.activity = activity;

        try {
            // Cleared before the loader starts; the loader sets it true on success or exception,
            // and download threads wait for that.
            AdManager.initialized = false;

            AdManager.adCache = new Dictionary();
            AdManager.spotOrders = new Dictionary();
            AdManager.providerClasses = new Dictionary();

            // Start tries admob, facebook, then serverside; middle tries facebook first; end is
            // empty, so nothing is cached for it.
            AdManager.spotOrders.put("start", new AdNetworkEntry[] {
                    new AdNetworkEntry("admob", 120),
                    new AdNetworkEntry("facebook", 120),
                    new AdNetworkEntry("serverside", 120)
            });
            AdManager.spotOrders.put("middle", new AdNetworkEntry[] {
                    new AdNetworkEntry("facebook", 120),
                    new AdNetworkEntry("admob", 120),
                    new AdNetworkEntry("serverside", 120)
            });
            AdManager.spotOrders.put("end", new AdNetworkEntry[] {});

            AdmobProvider.init();
            ServerSideAd.init();
            FacebookProvider.init();

            AdManager.providerClasses.put("admob", AdmobProvider.class);
            AdManager.providerClasses.put("serverside", ServerSideAd.class);
            AdManager.providerClasses.put("facebook", FacebookProvider.class);
            (new AdConfigLoader()).start();
        } catch (Exception e) {
            Logger.logException("AdManager->init", e);
        } // try

        AnalyticsManager.init();
        ((Activity) AdInitializer.activity).runOnUiThread(new NoOpTask());
        initDone = true;
    }
}
