package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Controller;
import com.taltavik.core.GameManager;
import com.taltavik.graphics.Bitmap2;
import com.taltavik.graphics.PlatformService;

/**
 * Shows the logo on white and moves to screen 601 after 3 seconds.
 */
public final class SplashScreen extends Controller
{
	Bitmap2 logo = new Bitmap2("/images/company_logo.png");
	/**
	 * Timing starts when the object is created, not when it first appears.
	 */
	long startTime = PlatformService.currentTimeMillis(); 
	
	@Override
	public final void onStart()
	{
		
		// Polled every call; the transition fires on the first call after 3000 ms.
		if(PlatformService.currentTimeMillis() - startTime > 3000) {
			GameMain.transition(601);
		}
	}
	
	@Override
	public final void onStop(){}
	
	@Override
	public final void onEnd(){}
	
	@Override
	public final void onUpdate(){}
	
	@Override
	public final void renderFrame(PolygonSpriteBatch pbatch){}
	
	@Override
	public final void renderShadow(PolygonSpriteBatch pbatch)
	{
		Bitmap2.fillRectAlpha(pbatch, 0, 0, GameManager.screenWidth, GameManager.screenHeight, 255, 255, 255);
		Bitmap2.draw(pbatch, logo, GameManager.screenWidth/2 - logo.getWidth()/2,GameManager.screenHeight/2 - logo.getHeight()/2);
	}
	
	@Override
	public final void onReset()
	{
		
		// logo is null after this, so the screen must not be drawn again.
		logo.dispose();
		logo = null;
	}
	
	@Override
	public final void setLoop(int index){}
	
	@Override
	public final void setIndex(int index){}
	
	@Override
	public final void setRange(int arg0, int arg1, int arg2){}
	
	@Override
	public final void setOffset(int arg0, int arg1, int arg2){}
	
	@Override
	public final void setSpan(int arg0, int arg1, int arg2){}
	
}
