/*
 * Runnable that calls AdManager.showAd for one spot, for posting to a thread.
 */
package com.taltavik.admanager;

public final class AdShowTask implements Runnable {
    private final String spot;

    public AdShowTask(String spot) {
        this.spot = spot;
    }

    @Override
    public final void run() {
        AdManager.showAd(spot);
    }
}
