/*
 * Runs on the UI thread, posted by AdmobProvider.cache, to build an interstitial for the spot's ad
 * unit, attach the listener and start loading; the result arrives later through AdmobListener.
 */
package com.taltavik.admanager.implementations;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.taltavik.AdInitializer;
import com.taltavik.utils.Logger;

final class AdmobLoader implements Runnable {
    private final String spot;
    final AdmobProvider provider;

    AdmobLoader(AdmobProvider admobProvider, final String spot) {
        this.provider = admobProvider;
        this.spot = spot;
    }

    @Override
    public final void run() {
        try {
            provider.interstitial = new InterstitialAd((Activity)AdInitializer.activity);
            provider.interstitial.setAdUnitId(AdmobProvider.adUnitIdFor(spot));
            provider.interstitial.setAdListener(new AdmobListener(this));

            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("AA48262A5F107BE2906C608E7B0A5605")
                    .build();
            provider.interstitial.loadAd(adRequest);
        } catch (Exception e) {
            // On an exception no listener callback will come, so the flags are set here to end the
            // wait in cache with failure.
            Logger.log("Admob ad failed to load");
            provider.loading = false;
            provider.failed = true;
        } // try
    }
}
