/*
 * Downloads one ad for a spot off the UI thread: once config loading ends, it walks the spot's
 * network order, starting an AdFetchThread per network and polling its result, then caches the
 * first ad obtained in AdManager.adCache or removes the spot's entry when none succeeds.
 */
package com.taltavik.admanager;

import com.taltavik.utils.DeviceUtils;
import com.taltavik.utils.Logger;

public final class AdDownloadThread extends Thread {
    private final String spot;

    public AdDownloadThread(String spot) {
        super();

        this.spot = spot;
    }

    @Override
    public final void run() {
        try {
            if (!AdManager.initialized)
                Logger.log("Admanager:" + spot + ": (waiting for init to finish)");
            while (!AdManager.initialized)
                DeviceUtils.sleep(1000);

            Logger.log("Admanager:" + spot + ": (starting download)");

            AdProvider ad = null;
            AdNetworkEntry[] order = (AdNetworkEntry[]) AdManager.spotOrders.get(spot);
            // Stops at the first non-null ad; a spot missing from spotOrders leaves order null and
            // ends in the catch.
            for (int i = 0; ad == null && i < order.length; i++) {
                AdNetworkEntry network = order[i];

                // A fresh result per network, so a fetch that finishes after its timeout cannot
                // affect the next network; the timed-out thread is not stopped.
                AdResult result = new AdResult();
                AdFetchThread adFetchThread = new AdFetchThread(result, spot, network);
                adFetchThread.start();

                int waitTime = 0;
                // With timeout 0 the wait is skipped and the result is read at once.
                while (waitTime < network.timeout) {
                    DeviceUtils.sleep(1000);

                    if (result.done)
                        break;

                    waitTime++;
                } // while
                if (!result.done)
                    Logger.log("Time out:" + network.name + ":" + spot);
                ad = result.ad;
            } // for

            if (ad != null)
                AdManager.adCache.put(spot, ad);
            else {
                AdManager.adCache.remove(spot);
                Logger.log("Admanager:" + spot + ": (download failed!!!)");
            }
        } catch (Exception e) {
            if (AdManager.adCache.get(spot) != null)
                AdManager.adCache.remove(spot);
            Logger.logException("AdManager->downloadAd->thread:" + spot, e);
        }
    }
}
