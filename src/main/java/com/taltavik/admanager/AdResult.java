package com.taltavik.admanager;

/**
 * Shared between a fetch thread and its waiter.
 */
final class AdResult {
    public volatile AdProvider ad;
    public volatile boolean done;
}
