/*
 * Three per-tile booleans, all false until set, carried by each TileHit.
 */
package com.taltavik.gameplay;

final class TileFlags {
    public boolean solid;
    public boolean visible;
    public boolean dirty;

    public TileFlags() {
    }
}
