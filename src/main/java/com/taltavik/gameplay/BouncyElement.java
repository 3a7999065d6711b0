/*
 * A bounce pad that scrolls with the world. When keyPressed receives 1, it switches to its
 * released frame, marks the player attached and calls jump on the player. primaryLayer holds its
 * centre: setPosition places it on a tile, update moves it and refreshes bounds, and draw offsets
 * by half the frame size.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.FrameAnimation;
import com.taltavik.core.GameScreen;
import com.taltavik.core.Point3;
import com.taltavik.core.Rect;
import com.taltavik.graphics.Bitmap2;
import com.taltavik.graphics.Log;

public class BouncyElement extends GameScreen 
{
	@Override
	public void onEvent(final int TIME,final String NAME)
	{

	}
	
	public BouncyElement( )
	{
		state = 34;
		primaryLayer = new Point3();
		
		animation = new FrameAnimation( this);		
		// Three batches are added, and keyPressed later selects index 2, the one built from
		// bouncyReleasedBitmap.
		animation.applyBatches( Bitmap2.split( GameAssets.bouncyBitmap, 1, 1), 1000);
		animation.applyBatches( Bitmap2.split( GameAssets.bouncyBitmap, 1, 1), 10);
		animation.applyBatches( Bitmap2.split( GameAssets.bouncyReleasedBitmap, 1, 1), 1000);
		width = 40;
		height = 30;
		
		bounds = new Rect( this, width, height);
	}
	
	@Override
	public final void update( final float TIME)
	{
		primaryLayer.y -= GamePlayScreen.world.scrollDeltaY;
		primaryLayer.x -= GamePlayScreen.instance.survivalScoreRate;
        animation.update();
		bounds.setFromActor( this, width, height);
	}
	
	@Override
	public final void keyPressed(final int STATE)
	{
		if( STATE == 1)
		{
			Log.info("state 1 complete ---");

			int transy;
			// The top is read before the animation changes; y is then rebuilt from that old top
			// and the refreshed bounds height.
			transy = (int) bounds.top;
			animation.setAnimation(2, false, -1);
			bounds.setFromActor( this, width, height);
			primaryLayer.y = transy - bounds.height() / 2.0f;
			Player.attached = true;
			Log.info("setting from bouncy element .........");
			// Launches the player upward at a speed of 16.
			GamePlayScreen.player.jump(-16);
		}
	}
	
	public final void  setPosition(final int X,final int Y)
	{
		animation.frameIndex = 0;
		animation.columnIndex = 0;
		primaryLayer.x = X + TileMap.tileSize / 2;
        // Example with tileSize 32 and frame height 30: X 64 and Y 96 give x 80 and y 113. The pad
        // is centred across the tile, with its centre half a frame above Y + tileSize.
        primaryLayer.y = Y + TileMap.tileSize - animation.getHeight() / 2;
	}
	
	@Override
	public final void draw(final PolygonSpriteBatch CANVAS)
	{
		Bitmap2.draw(CANVAS,animation.frames[animation.frameIndex][animation.columnIndex], (int) primaryLayer.x - animation.getWidth() / 2, (int) primaryLayer.y - animation.getHeight() / 2);
	}
	
	@Override
	public final boolean collidesWith(final GameScreen TEMP)
	{
		
		return false;		
	}

}
