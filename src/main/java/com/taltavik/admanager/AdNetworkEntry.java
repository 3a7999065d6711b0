/*
 * One waterfall step: a providerClasses key and its wait rounds in AdDownloadThread.
 */
package com.taltavik.admanager;

public final class AdNetworkEntry {
    public String name;
    public int timeout;

    public AdNetworkEntry(String name, int timeout) {
        this.name = name;
        this.timeout = timeout;
    }
}
