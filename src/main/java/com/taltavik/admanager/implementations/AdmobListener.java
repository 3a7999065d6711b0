/*
 * Receives interstitial events for one AdmobProvider: load results clear its loading flag, ending
 * the wait in cache with failed as the outcome, while open and close go to AdManager's listener.
 */
package com.taltavik.admanager.implementations;

import com.google.android.gms.ads.AdListener;
import com.taltavik.admanager.AdManager;
import com.taltavik.utils.Logger;

final class AdmobListener extends AdListener {
    final AdmobLoader loader;

    AdmobListener(AdmobLoader admobLoader) {
        this.loader = admobLoader;
    }

    @Override
    public final void onAdLoaded() {
        super.onAdLoaded();
        Logger.log("Admob ad loaded");
        // Clearing loading releases the polling loop in AdmobProvider.cache.
        loader.provider.loading = false;
        loader.provider.failed = false;
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        Logger.log("Admob ad failed to load");
        loader.provider.loading = false;
        loader.provider.failed = true;
    }

    @Override
    public final void onAdOpened() {
        super.onAdOpened();
        Logger.log("Admob ad shown");
        // Marked on open; show() resets it before each display.
        loader.provider.shown = true;
        AdManager.notifyAdShown();
    }

    @Override
    public final void onAdClosed() {
        super.onAdClosed();
        Logger.log("Admob ad closed");
        AdManager.notifyAdClosed();
    }
}
