/*
 * Facebook interstitial provider: cache loads an ad for a spot and blocks until the listener
 * reports, show displays it, and placementIdFor chooses the placement ID from AdInitializer by
 * spot.
 */
package com.taltavik.admanager.implementations;

import android.app.Activity;

import com.facebook.ads.InterstitialAd;
import com.taltavik.AdInitializer;
import com.taltavik.admanager.AdManager;
import com.taltavik.admanager.AdProvider;
import com.taltavik.utils.DeviceUtils;
import com.taltavik.utils.Logger;

public class FacebookProvider extends AdProvider {
    InterstitialAd interstitial;
    volatile boolean loading = false;
    volatile boolean failed = false;
    boolean shown = false;

    public static String placementIdFor(final String spot) {
        // Unknown spots fall back to the start placement, so "bonus" uses facebookStartId.
        if (spot.equals("start")) {
            return AdInitializer.facebookStartId;
        } else if (spot.equals("end")) {
            return AdInitializer.facebookEndId;
        } else if (spot.equals("middle")) {
            return AdInitializer.facebookMiddleId;
        } else return AdInitializer.facebookStartId;
    }

    public static void init() {
        Logger.log("facebook init");
    }

    @Override
    public final void show() {
        shown = false;
        Logger.log("display facebook ad");

        try {
            // A failure still sends the closed event.
            interstitial.show();
        } catch (Exception e) {
            e.printStackTrace();
            AdManager.notifyAdClosed();
        }
    }

    @Override
    public final boolean cache(final String spot) {
        // Set before posting the loader, so the wait below starts in the loading state.
        loading = true;
        Logger.log("cache facebook ad");
        ((Activity) AdInitializer.activity)
                .runOnUiThread(new FacebookLoader(this, spot));
        // Blocks the fetch thread, checking every 500 until a callback or the loader's catch
        // clears loading.
        while (loading)
            DeviceUtils.sleep(500);
        return !failed;
    }
}
