/*
 * The result of a blocking-tile query: tile id, the cell's screen position, and flags.
 */
package com.taltavik.gameplay;

import com.taltavik.core.Point3;

public final class TileHit {
    public int tileId;
    public Point3 offset = new Point3();
    public TileFlags flags = new TileFlags();
}
