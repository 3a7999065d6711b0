/*
 * Drives a hanging enemy that scrolls left with the world and drops on its rope toward the ground,
 * tripping a running player on contact. dropState moves it through stages: at 10001 it holds until
 * it comes within 70% of the screen width ahead of the player, at 10002 it falls each frame until
 * it reaches a tile, an entity or the screen bottom, then 10003 ends the fall. collidesWith sets
 * 10004 after one stumble, so later contacts with that enemy do nothing.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.EntityManager;
import com.taltavik.core.FrameAnimation;
import com.taltavik.core.GameManager;
import com.taltavik.core.GameScreen;
import com.taltavik.core.Point3;
import com.taltavik.core.Rect;
import com.taltavik.graphics.Bitmap2;

public class ChaserEnemy extends GameScreen
{
	float speed;
	/**
	 * State of chaser enemy.
	 */
	int dropState;
	Point3 offset;
	
	public ChaserEnemy()
	{
		state = 32;
		primaryLayer = new Point3();
		secondaryLayer = new Point3();
		
		offset = new Point3();
		
		animation = new FrameAnimation(this);
		animation.applyBatches(GameAssets.chaserFrames,300);
		width=70;
		height=70;
		bounds = new Rect(this, width, height);
	}
	
	@Override
	public final void update(float dt)
	{
		
		// Both coordinates shift by the world's scroll each frame, so the enemy keeps its place
		// relative to the level rather than the screen.
		primaryLayer.x -= GamePlayScreen.instance.survivalScoreRate;//scrolling
		primaryLayer.y -= GamePlayScreen.world.scrollDeltaY;//scrolling
		if(dropState == 10001)
		{
			// With a screen width of 1000 the threshold is 700, so the drop starts once the enemy
			// is less than 700 px to the right of the player.
			if(( primaryLayer.x - GamePlayScreen.player.primaryLayer.x ) < ( ( GameManager.screenWidth * 70 ) / 100 ) )
			{
				dropState = 10002;
			}
		}
		else if(dropState == 10002)
		{
			// secondaryLayer.y is added as the per-frame fall step.
			primaryLayer.y += secondaryLayer.y;
			Point3[] offs = new Point3[1];
			// The probe point sits one tile size below the enemy's centre, so contact is found a
			// tile ahead of the body.
			offs[0] = new Point3(primaryLayer.x, primaryLayer.y+TileMap.tileSize);
			
			TileHit hit = GamePlayScreen.world.findTileInPoints(offs);
			// With no tile below, it lands on an entity or once it has fallen past the screen
			// bottom.
			if(hit == null && bounds.bottom <= GameManager.screenHeight)
			{
				if(EntityManager.findTileTouching(this, offs)!=null)
					dropState = 10003;
			}
			else if(hit != null || bounds.bottom > GameManager.screenHeight)
			{
				dropState = 10003;
			}
		}
		
		animation.update();
		// The fall checks in the next update read bounds.bottom, so they see this frame's
		// position.
		bounds.setFromActor(this, width, height);
	}
	
	@Override
	public final void keyPressed(int k){}
	
	@Override
	public final void onEvent(int eventId, String arg){}
	
	@Override
	public final void draw(PolygonSpriteBatch pbatch)
	{
		// The rope is stretched from y = 0 down to the enemy by a vertical scale of y over the
		// rope height; at y = 300 with a 100 px rope the scale is 3.
		Bitmap2.drawScaled(pbatch, GameAssets.chaserRope,primaryLayer.x-GameAssets.chaserRope.getWidth()/2,0.0f,0.0f, 0.0f,0.0f, 1f, primaryLayer.y/GameAssets.chaserRope.getHeight());
		Bitmap2.drawFrame(pbatch, animation.frames[animation.frameIndex][animation.columnIndex], primaryLayer.x-animation.getWidth()/2, primaryLayer.y-animation.getHeight()/2);
	}
	
	@Override
	public final boolean collidesWith(GameScreen e)
	{
		// Only entities with state 0 can be tripped, and never after dropState has reached 10004.
		if(dropState != 10004 && e.state == 0)
		{
			// The player is not tripped while in either of these two animations.
			if(GamePlayScreen.player.animation.frameIndex != PlayerAnimations.birdAttack2Anim && GamePlayScreen.player.animation.frameIndex != PlayerAnimations.eagleRiddingAnim )
			{
				if(GamePlayScreen.player.isRunning())
				{
					GamePlayScreen.player.startStumble();
					dropState = 10004;
				}
			}
		}
		
		// Always returns false, so contact never counts as a collision for the caller; only the
		// stumble side effect happens.
		return false;
	}
}
