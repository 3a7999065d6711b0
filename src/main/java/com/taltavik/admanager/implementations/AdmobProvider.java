/*
 * Admob interstitial provider: cache loads an ad for a spot and blocks until the listener reports,
 * show displays it, and adUnitIdFor picks the ad unit ID from AdInitializer by spot.
 */
package com.taltavik.admanager.implementations;

import android.app.Activity;

import com.google.android.gms.ads.InterstitialAd;
import com.taltavik.AdInitializer;
import com.taltavik.admanager.AdManager;
import com.taltavik.admanager.AdProvider;
import com.taltavik.utils.DeviceUtils;
import com.taltavik.utils.Logger;

public class AdmobProvider extends AdProvider {
    InterstitialAd interstitial;
    volatile boolean loading = false;
    volatile boolean failed = false;
    boolean shown = false;

    public static String adUnitIdFor(final String spot) {
        // Any other spot, such as "bonus", falls back to the start ID.
        if (spot.equals("start")) {
            return AdInitializer.admobStartId;
        } else if (spot.equals("end")) {
            return AdInitializer.admobEndId;
        } else if (spot.equals("middle")) {
            return AdInitializer.admobMiddleId;
        } else return AdInitializer.admobStartId;
    }

    public static void init() {
        Logger.log("admob init");
    }

    @Override
    public final void show() {
        shown = false;
        Logger.log("display admob ad");

        try {
            // A failure still sends the closed event, so the caller does not keep waiting.
            interstitial.show();
        } catch (Exception e) {
            e.printStackTrace();
            AdManager.notifyAdClosed();
        }
    }

    @Override
    public final boolean cache(final String spot) {
        // Set before posting the loader, so the loop below cannot exit before loading has begun.
        loading = true;
        Logger.log("cache admob ad");
        ((Activity) AdInitializer.activity)
                .runOnUiThread(new AdmobLoader(this, spot));
        // Blocks the calling fetch thread, polling every 500 until a callback or the loader's
        // catch clears loading.
        while (loading)
            DeviceUtils.sleep(500);
        return !failed;
    }
}
