package com.taltavik.gameplay;

import com.taltavik.graphics.ObjectList;

/**
 * Plain data holder for a tile's position and its animation list.
 */
final class TileInfo
{
	/**
	 * X coordinate of tile position.
	 */
	public int x;
	
	/**
	 * Y coordinate of tile position.
	 */
	public int y;
	
	/**
	 * Animation of the tile.
	 */
	public ObjectList animation;
	
	public TileInfo()
	{
		
	}
}
