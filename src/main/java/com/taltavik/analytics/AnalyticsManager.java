/*
 * Starts Flurry with the stored key and the shared activity as Context, and opens or closes
 * sessions on it; AdInitializer.init calls init after storing the key and activity.
 */
package com.taltavik.analytics;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.taltavik.AdInitializer;
import com.taltavik.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public final class AnalyticsManager {

    /**
     * Copied once when this class initializes, normally at the init call from AdInitializer after
     * the key is stored; later changes to AdInitializer.flurryKey are not seen.
     */
    private static String flurryKey    = AdInitializer.flurryKey;
    private static Map<String, String> eventParams = new HashMap<String, String>();
    public static void init() {
        Logger.log("Analytics Manager init");

        // Configure Flurry
        FlurryAgent.setLogEnabled(false);
        FlurryAgent.init((Context)AdInitializer.activity, flurryKey);
    }

    public static void startSession() {
        Logger.log("Analytics Manager startSession");
        FlurryAgent.onStartSession((Context)AdInitializer.activity);
    }

    public static void endSession() {
        Logger.log("Analytics Manager endSession");
        FlurryAgent.onEndSession((Context)AdInitializer.activity);
    }
}
