/*
 * Holds a cell's solid, visible and dirty markers plus a back-reference to its owning TileCell.
 */
package com.taltavik.gameplay;

public final class CellFlags
{
    public boolean solid;
    public boolean visible;
    public boolean dirty;
    final TileCell owner;

    public CellFlags(TileCell cell)
    {
        owner = cell; // couples to parent tile
    }
}
