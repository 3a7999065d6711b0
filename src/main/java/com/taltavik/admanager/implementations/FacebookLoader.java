/*
 * Runs on the UI thread, posted by FacebookProvider.cache, to build an interstitial with the
 * spot's placement ID, attach the listener and start loading; the result comes through
 * FacebookListener.
 */
package com.taltavik.admanager.implementations;

import android.app.Activity;

import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.taltavik.AdInitializer;
import com.taltavik.utils.Logger;

final class FacebookLoader implements Runnable {
    private final String spot;
    final FacebookProvider provider;

    FacebookLoader(FacebookProvider facebookProvider, final String spot) {
        this.provider = facebookProvider;
        this.spot = spot;
    }

    @Override
    public final void run() {
        try {
            provider.interstitial = new InterstitialAd((Activity)AdInitializer.activity, FacebookProvider.placementIdFor(spot));
            provider.interstitial.setAdListener(new FacebookListener(this));

            AdSettings.addTestDevice("db78625b0446c35f4f18c059776f6b81");

            provider.interstitial.loadAd();
        } catch (Exception e) {
            // No callback follows an exception, so the flags are set here to end the wait in
            // cache.
            Logger.log("facebook ad failed to load");
            provider.loading = false;
            provider.failed = true;
        } // try
    }
}
