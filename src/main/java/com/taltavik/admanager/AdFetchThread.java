/*
 * Runs instantiateAd on its own thread so AdDownloadThread can poll it with a timeout.
 */
package com.taltavik.admanager;

final class AdFetchThread extends Thread {
    private final AdResult result;
    private final String spot;
    private final AdNetworkEntry network;

    AdFetchThread(AdResult result, String spot, AdNetworkEntry network) {
        super();

        this.result = result;
        this.spot = spot;
        this.network = network;
    }

    @Override
    public final void run() {
        // ad is written before done; both are volatile, so a waiter that sees done also sees the
        // ad.
        result.ad = AdManager.instantiateAd(spot, network);
        result.done = true;
    }
}
