package com.taltavik.gameplay;

/**
 * Per-tile boolean flags; all start false.
 */
final class TileFlags {
    public boolean blocked;
    public boolean hazard;
    public boolean platform;

    public TileFlags() {
    }
}
