/*
 * Stores a map tile's id, position and occupant, plus flags created with this cell as their owner.
 */
package com.taltavik.gameplay;

import com.taltavik.core.GameScreen;
import com.taltavik.core.Point3;

public class TileCell
{
    public int tileId;
    public Point3 position = new Point3(0f, 0f);
    public GameScreen occupant;
    public CellFlags flags = new CellFlags(this);
    @Override
    public String toString() {
        return "TileID :"+tileId+", Position:"+position.x+","+position.y;
    }
}
