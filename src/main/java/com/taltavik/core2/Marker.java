package com.taltavik.core2;

/**
 * Marker has no members; its code gives it no state or behaviour.
 */
public final class Marker {
}
