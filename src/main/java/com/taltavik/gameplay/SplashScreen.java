/*
 * Shows the logo centred on a white screen and moves to state 601 once more than 3 seconds have
 * passed since the screen was created.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Controller;
import com.taltavik.core.GameManager;
import com.taltavik.graphics.Bitmap2;
import com.taltavik.graphics.PlatformService;

public final class SplashScreen extends Controller
{
	Bitmap2 logo = new Bitmap2("/images/company_logo.png");
	/**
	 * The timer starts when the object is constructed, not when it first updates.
	 */
	long startTime = PlatformService.currentTimeMillis(); 
	
	@Override
	public final void update()
	{
		
		// The transition call repeats on every update after 3000 ms until the screen is replaced.
		if(PlatformService.currentTimeMillis() - startTime > 3000) {
			GameMain.transition(601);
		}
	}
	
	@Override
	public final void onBackKey(){}
	
	@Override
	public final void resume(){}
	
	@Override
	public final void pause(){}
	
	@Override
	public final void paint(PolygonSpriteBatch batch){}
	
	@Override
	public final void paintGUI(PolygonSpriteBatch pbatch)
	{
		// Fills the whole screen with white (255, 255, 255) before drawing the logo.
		Bitmap2.fillRectAlpha(pbatch, 0, 0, GameManager.screenWidth, GameManager.screenHeight, 255, 255, 255);
		Bitmap2.draw(pbatch, logo, GameManager.screenWidth/2 - logo.getWidth()/2,GameManager.screenHeight/2 - logo.getHeight()/2);
	}
	
	@Override
	public final void unload()
	{
		
		// logo is set to null, so paintGUI must not run after unload.
		logo.dispose();
		logo = null;
	}
	
	@Override
	public final void handleSwipe(int direction){}
	
	@Override
	public final void keyPressed(int keyCode){}
	
	@Override
	public final void pointerPressed(int pointer, int x, int y){}
	
	@Override
	public final void pointerDragged(int pointer, int x, int y){}
	
	@Override
	public final void pointerReleased(int pointer, int x, int y){}
	
}
