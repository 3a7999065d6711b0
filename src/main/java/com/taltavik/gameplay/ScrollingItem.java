/*
 * A non-colliding item that drifts left by survivalScoreRate on each update and is drawn centred
 * on primaryLayer from GameAssets.itemFrames. It matches ScrollingDecoration except for its
 * frames, the batch argument 10 and its state value.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.FrameAnimation;
import com.taltavik.core.GameScreen;
import com.taltavik.core.Point3;
import com.taltavik.graphics.Bitmap2;

public class ScrollingItem extends GameScreen
{
	@Override
	public void onEvent(final int TIME,final String NAME)
	{
	}
	
	public ScrollingItem( )
	{
		primaryLayer = new Point3();
		
		animation = new FrameAnimation( this);		
		animation.applyBatches( GameAssets.itemFrames, 10);
		
		width = 0;
		height = 0;
		state = 803;
	}
	
	@Override
	public final void update( final float TIME)
	{
		// Only x moves, and animation.update is not called here, so the frame shown stays wherever
		// frameIndex and columnIndex were set.
		primaryLayer.x -= GamePlayScreen.instance.survivalScoreRate;
	}
	
	@Override
	public final void keyPressed(final int STATE)
	{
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
