/*
 * Receives interstitial events for one FacebookProvider: onError and onAdLoaded clear its loading
 * flag, ending the wait in cache with failed as the outcome, while display and dismissal go to
 * AdManager's listener.
 */
package com.taltavik.admanager.implementations;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.taltavik.admanager.AdManager;
import com.taltavik.utils.Logger;

final class FacebookListener implements InterstitialAdListener {
    final FacebookLoader loader;

    FacebookListener(FacebookLoader facebookLoader) {
        this.loader = facebookLoader;
    }

    @Override
    public final void onError(Ad ad, AdError error) {
        Logger.log("facebook ad failed to load");
        // Any load error counts as failure, whatever its code.
        loader.provider.loading = false;
        loader.provider.failed = true;
    }

    @Override
    public final void onAdLoaded(Ad ad) {
        Logger.log("facebook ad loaded");
        loader.provider.loading = false;
        loader.provider.failed = false;
    }

    @Override
    public final void onInterstitialDisplayed(Ad ad) {
        Logger.log("facebook ad shown");
        // Marked on display; show() resets it before each display.
        loader.provider.shown = true;
        AdManager.notifyAdShown();
    }

    @Override
    public final void onInterstitialDismissed(Ad ad) {
        Logger.log("facebook ad closed");
        AdManager.notifyAdClosed();
    }
}
