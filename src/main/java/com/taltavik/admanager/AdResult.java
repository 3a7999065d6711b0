package com.taltavik.admanager;

/**
 * Shared between a fetch thread and its waiter. Neither field is volatile.
 */
final class AdResult {
    public AdProvider ad;
    public boolean done;
}
