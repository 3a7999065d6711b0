/*
 * Runs a looping background obstacle. Here velocity holds its on-screen point and position holds
 * its per-frame step. Each update moves it left and vertically, advances the animation and
 * respawns it past the right edge when the animation's loop count reaches 0.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Animator;
import com.taltavik.core.GameManager;
import com.taltavik.graphics.Bitmap2;
import com.taltavik.graphics.PlatformService;

final class SpawnedObstacle extends Particle
{
	/**
	 * Animator to animate particles.
	 */
	Animator animation;
	
	public SpawnedObstacle() 
	{
	}
	
	@Override
	public final void update() 
	{
		// The horizontal step is 80% of speedScale when the score rate is 0. While adrenaline is
		// active it is 1.5 times the rate; otherwise it is position.x.
		if(GamePlayScreen.instance.survivalScoreRate == 0.0f) {
			velocity.x -= (PlayerAnimations.speedScale*80.0f/100.0f);
		}else {
		if (GamePlayScreen.instance.adrenalineActive){
			velocity.x -= (150*GamePlayScreen.instance.survivalScoreRate/100);
		}
		else
			velocity.x -= position.x;
		}
		velocity.y -= 	GamePlayScreen.world.scrollDeltaY;
		velocity.y += position.y;
		animation.update();
		
		if(animation.loop == 0)
		{
			// x is drawn between 75% and 150% of the screen width. On a 1000x600 screen a pick of
			// 1200 is moved to x = 1020 with y from 120 to 420; a pick of 900 gives y from -6 to
			// -210.
			velocity.x = PlatformService.randomRange( ( GameManager.screenWidth * 75 )/100, GameManager.screenWidth + ( GameManager.screenWidth * 50 )/100);

			if(velocity.x > GameManager.screenWidth) {
				velocity.y = ( PlatformService.randomRange(20, 70) * GameManager.screenHeight )/100;
				velocity.x = (GameManager.screenWidth * 102) / 100;
			}else {
				velocity.y = - ( PlatformService.randomRange(1, 35) * GameManager.screenHeight )/100;
			}

			// Restarts animation 0 looping, with 1 as the last argument, so it plays to the next
			// respawn.
			animation.setAnimation(0, true, 1);
		}
	}

	@Override
	public final void render(PolygonSpriteBatch pbatch) 
	{
		// Draws the frame centred on velocity.
		Bitmap2.drawFrame(pbatch, animation.frames[animation.frameIndex][animation.columnIndex], velocity.x - animation.getWidth()/2, velocity.y - animation.getHeight()/2);
	}
}
