/*
 * Runs a credits screen over a layered night scene: two parallel string tables scroll upward as
 * centred rows, while rain, periodic lightning and six ColorPulseEffect eye objects animate behind
 * them. Each update lowers the shared scrollY by scrollSpeed unless a touch is held, and wraps it
 * back to the screen bottom once the text has moved far enough; pointerDragged moves the same
 * scrollY by hand. paintGUI reads scrollY, the lightning state set in update and the loaded
 * images, and draws everything back to front. The back button, the back key and key code 101 all
 * leave through GameMain.transition(601).
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Animator;
import com.taltavik.core.BitmapFont;
import com.taltavik.core.Controller;
import com.taltavik.core.FrameAnimation;
import com.taltavik.core.GameManager;
import com.taltavik.core.Point3;
import com.taltavik.graphics.Bitmap2;
import com.taltavik.graphics.Log;
import com.taltavik.graphics.ObjectList;
import com.taltavik.graphics.PlatformService;
import com.taltavik.graphics.SpriteFrame;

import java.io.IOException;

public final class CreditsScreen extends Controller {
	int mode = 1;
	int touchX;
	int touchY;
	/**
	 * Screen y of row 0. The constructor starts it at screenHeight so the text enters from the
	 * bottom, and each update lowers it by scrollSpeed (one pixel).
	 */
	int scrollY = 0;
	int scrollSpeed = 1;
	int textY;
	/**
	 * True from pointerPressed until pointerReleased; while it is set, update skips the automatic
	 * scroll.
	 */
	boolean scrolling = false;
	int touchFrames = 0;
	/**
	 * Both tables form one row grid: entry i of each is drawn at the same y in paintGUI, so a
	 * visible entry in one table is matched by "" in the other. There are 63 heading rows and 57
	 * body rows, so the last six rows carry headings only.
	 */
	String[][] creditHeadings = { { "Run Or Die" }, 
								  { "" }, 
								  { "" }, 
								  { "" }, 
				/*5*/             { "Copyright 2015" }, 
								  { "Example Studio" }, 
								  { "" }, 
								  { "" }, 
				/*9*/             { "Info and Support" },
								  { "" }, 
								  { "" },
								  { "" }, 
				/*13*/            { "Privacy Policy" }, 
								  { "" }, 
								  { "" }, 
				/*16*/            { "Disclaimer" },
								  { "" }, 
								  { "" },
								  { "" }, 
								  { "" },
								  { "" }, 
								  { "" }, 
								  { "" }, 
								  { "" }, 
								  { "" }, 
								  { "Credits" }, 
								  { "" }, 
								  { "Project Lead" },
								  { "" }, 
								  { "" },
								  { "" }, 
								  { "Programmer" }, 
								  { "" }, 
								  { "" },
								  { "Additional Programming" }, 
								  { "" }, 
								  { "" },
								  { "Artist" }, 
								  { "" }, 
								  { "" }, 
								  { "" }, 
								  { "" }, 
								  { "" },
								  { "Story" }, 
								  { "" }, 
								  { "" },
								  { "Level Design" }, 
								  { "" }, 
								  { "" }, 
								  { "" }, 
								  { "" },
								  { "Animation" },
								  { "" }, 
								  { "" },
								  { "Quality Assurance" },
								  { "" }, 
								  { "" },
								  { "" }, 
								  { "Like us on Facebook" },
								  { "facebook.com/ExampleStudio" }, 
								  { "" },
								  { "" },
								  { "Thanks for playing!" } };
	String[][] creditLines = { { "" }, 
							   { "" }, 
				/*3*/            { "Version 1.1.0" }, 
							   { "" }, 
							   { "" }, 
							   { "" }, 
							   { "" },
							   { "" },
				/*9*/            { "" },
							   { "www.studio.example" }, 
							   { "support [at] studio.example" }, 
							   { "" },
				/*13*/           { "" }, 
							   { "www.studio.example/privacy" }, 
							   { "" }, 
				/*16*/           { "" },
				/*17*/           { "This software is provided without" }, 
				/*18*/           { "warranty of any kind. Developer" }, 
				/*19*/           { "will not be liable to any damages or" }, 
				/*20*/           { "loss relating to your use of this" }, 
				/*21*/           { "software. Visit www.studio.example" }, 
				/*22*/           { "for more details." }, 
				/*23*/           { "" }, 
				/*24*/           { "" }, 
							   { "" }, 
							   { "" }, 
							   { "" }, 
							   { "" },
							   { "Alex Carter" }, 
							   { "Jordan Miles" }, 
				/*31*/           { "" }, 
				/*32*/           { "" }, 
							   { "Sam Porter" }, 
				/*34*/           { "" }, 
				/*35*/           { "" }, 
							   { "Chris Doyle" }, 
				/*37*/           { "" }, 
				/*38*/           { "" }, 
							   { "Taylor Reed" }, 
				/*40*/           { "Jordan Miles" }, 
							   { "Morgan Hale" }, 
							   { "Casey Lane" },
							   { "" },
							   { "" }, 
							   { "Jordan Miles" }, 
							   { "" },
							   { "" }, 
							   { "Jordan Miles" }, 
							   { "Morgan Hale" },
							   { "Casey Lane" }, 
							   { "" }, 
							   { "" }, 
							   { "Jordan Miles" },
							   { "" }, 
							   { "" },
							   { "Alex Carter" }, 
							   { "Jordan Miles" }, };
	Bitmap2 backButton;
	Bitmap2 backgroundBack;
	Bitmap2 backgroundMid;
	Bitmap2 backgroundFront;
	Animator rainEffect;
	Animator lightningEffect;
	Point3 backButtonPos;
	BitmapFont titleFont;
	BitmapFont bodyFont;
	/**
	 * lightningTimer counts updates since the last flash ended. lightningX is the flash centre as
	 * a percentage of screen width, which paintGUI uses.
	 */
	private boolean lightningActive;
	private int lightningTimer;
	private int lightningX;
	/**
	 * Holds ColorPulseEffect objects; update and paintGUI cast each item back to that type.
	 */
	ObjectList eyes;

	public CreditsScreen() {
		final Bitmap2[] eyeimages;
		this.mode = 2;
		this.scrollY = GameManager.screenHeight;
		this.backButton = new Bitmap2("/images/gui/back_button.png");
		this.backgroundBack = new Bitmap2("/images/backgrounds/night/nightBg1.png");
		this.backgroundMid = new Bitmap2("/images/backgrounds/night/nightBg3.png");
		this.backgroundFront = new Bitmap2("/images/backgrounds/night/nightBg2.png");
		this.rainEffect = new FrameAnimation(null);
		try {
			// A failed sheet load only prints the trace, so applyFrames is never called for the
			// rain.
			this.rainEffect.applyFrames(SpriteFrame.parseSheet("images/gameworld/decoration/rain"), 400);
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		this.lightningEffect = new FrameAnimation(null);
		try {
			this.lightningEffect.applyFrames(SpriteFrame.parseSheet("images/gameworld/decoration/lightning"), 500);
		}
		catch (Exception ex) {
			Log.error("problem in loading lightningImageSet : ", ex);
		}
		this.backButtonPos = new Point3(0.0f, (float)(GameManager.screenHeight - this.backButton.getHeight()));
		try {
			this.titleFont = new BitmapFont("images/fonts/about/fonts");
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		// bodyFont is the shared GameMain.fonts object, so unload only drops this reference.
		this.bodyFont = GameMain.fonts;
		eyeimages = Bitmap2.split(new Bitmap2("images/gameworld/decoration/Eye/eye.png"), 1, 1);
		this.eyes = new ObjectList();
		ColorPulseEffect eyeEffect = new ColorPulseEffect();
		// Two eyes are placed by screen fraction and four at fixed pixel points. On an 800x480
		// screen this one sits at 720,432 and the last one at 400,240.
		eyeEffect.init(GameManager.screenWidth * 90 / 100, GameManager.screenHeight * 90 / 100, eyeimages);
		this.eyes.add(eyeEffect);
		eyeEffect = new ColorPulseEffect();
		eyeEffect.init(58, 280, eyeimages);
		this.eyes.add(eyeEffect);
		eyeEffect = new ColorPulseEffect();
		eyeEffect.init(775, 175, eyeimages);
		this.eyes.add(eyeEffect);
		eyeEffect = new ColorPulseEffect();
		eyeEffect.init(434, 328, eyeimages);
		this.eyes.add(eyeEffect);
		eyeEffect = new ColorPulseEffect();
		eyeEffect.init(238, 318, eyeimages);
		this.eyes.add(eyeEffect);
		eyeEffect = new ColorPulseEffect();
		eyeEffect.init(GameManager.screenWidth / 2, GameManager.screenHeight / 2, eyeimages);
		this.eyes.add(eyeEffect);
		// Music starts here, stops in pause and restarts in resume.
		MenuView.playMenuMusic();
	}
	
	@Override
	public final void update() {
		// The auto-scroll is paused while a finger is down. pointerPressed sets scrolling and pointerReleased
		// clears it.
		if (!this.scrolling) {
			this.scrollY -= this.scrollSpeed;
		}
		// The reset threshold is the total row count times one glyph height, because *2/2 leaves
		// the count unchanged. With 120 rows and a glyphHeight of 20, the text wraps at scrollY
		// -2400 and re-enters from the bottom.
		if (this.scrollY <= -((this.creditHeadings.length + this.creditLines.length) * 2 / 2 * this.titleFont.glyphHeight)) {
			this.scrollY = GameManager.screenHeight;
		}
		this.rainEffect.update();
		++this.lightningTimer;
		// A new flash starts only after more than 250 updates with no flash showing.
		if (this.lightningTimer > 250 && !this.lightningActive) {
			this.lightningActive = true;
			this.lightningEffect.setAnimation(0, true, 1);
			// The chosen value is read in paintGUI as a percentage of screen width.
			this.lightningX = PlatformService.randomRange(1, 101);
		}
		if (this.lightningActive) {
			this.lightningEffect.update();
			// When the animator's loop counter reaches 0, the flash ends and the timer restarts
			// from 0, so the next flash needs another 251 updates.
			if (this.lightningEffect.loop == 0) {
				this.lightningActive = false;
				this.lightningTimer = 0;
			}
		}
		// Only each eye's animation advances here; the drawing is done in paintGUI.
		for (int i = 0; i < this.eyes.items.size(); ++i) {
			((ColorPulseEffect)this.eyes.get(i)).animation.update();
		}
	}
	
	@Override
	public final void keyPressed(final int keyCode) {
		// Key code 101 leaves through the same transition as the back button and the back key.
		if (keyCode == 101) {
			GameMain.transition(601);
		}
	}
	
	@Override
	public final void pointerPressed(final int pointer, final int x, final int y) {
		Log.info("x : " + x + " y : " + y);
		// The hit area is 50% larger than the button and is anchored at the bottom-left corner. A
		// 100x60 button accepts x in (0,150) and y from screenHeight-90 up to screenHeight.
		if (x > 0 && x < this.backButton.getWidth() + this.backButton.getWidth() * 50 / 100 && y > GameManager.screenHeight - (this.backButton.getHeight() + this.backButton.getHeight() * 50 / 100) && y < GameManager.screenHeight) {
			// After the transition call the method still falls through and starts a drag.
			GameMain.waitForClickSound();
			GameMain.transition(601);
		}
		// The touch point is stored as the anchor for the drag deltas in pointerDragged.
		this.touchX = x;
		this.touchY = y;
		this.scrolling = true;
		this.touchFrames = 0;
	}
	
	@Override
	public final void paint(final PolygonSpriteBatch batch) {
	}
	
	@Override
	public final void onBackKey() {
		GameMain.transition(601);
	}
	
	@Override
	public final void handleSwipe(final int direction) {
	}
	
	@Override
	public final void pointerReleased(final int pointer, final int x, final int y) {
		this.scrolling = false;
	}
	
	@Override
	public final void paintGUI(final PolygonSpriteBatch s) {
		// Draw order runs from back to front: far background, lightning, middle background, eyes,
		// text, front layer, back button.
		Bitmap2.draw(s, this.backgroundBack, (float)(GameManager.screenWidth / 2 - this.backgroundBack.getWidth() / 2), (float)(GameManager.screenHeight / 2 - this.backgroundBack.getHeight() / 2));
		if (this.lightningActive) {
			// The flash is centred on lightningX percent of the width. With lightningX 50, an 800
			// width and a 200-wide frame, it is drawn at x 300.
			Bitmap2.drawFrame(s, this.lightningEffect.frames[this.lightningEffect.frameIndex][this.lightningEffect.columnIndex], (float)(this.lightningX * GameManager.screenWidth / 100 - this.lightningEffect.getWidth() / 2), 0);
		}
		Bitmap2.draw(s, this.backgroundMid, (float)(GameManager.screenWidth / 2 - this.backgroundMid.getWidth() / 2), (float)(GameManager.screenHeight / 2 - this.backgroundMid.getHeight() / 2));
		for (int i = 0; i < this.eyes.items.size(); ++i) {
			((ColorPulseEffect)this.eyes.get(i)).draw(s);
		}
		for (int i = 0; i < this.creditHeadings.length; ++i) {
			if (this.creditHeadings == null) {
				return;
			}
			// Rows are 1.5 glyph heights apart. With a glyphHeight of 20, heading row 4 sits at
			// scrollY+120.
			final int textY = this.titleFont.glyphHeight * 3 / 2 * i + this.scrollY;
			this.textY = textY;
			// Each row is uppercased and then centred by subtracting half its measured width from
			// the screen midpoint.
			this.titleFont.draw(this.creditHeadings[i][0].toUpperCase(), s, GameManager.screenWidth / 2 - this.titleFont.measureWidth(this.creditHeadings[i][0].toUpperCase()) / 2, textY);
		}
		for (int i = 0; i < this.creditLines.length; ++i) {
			if (this.creditLines == null) {
				return;
			}
			// Body rows use titleFont's glyphHeight for spacing, not bodyFont's, so both tables
			// share one row grid.
			this.bodyFont.draw(this.creditLines[i][0].toUpperCase(), s, GameManager.screenWidth / 2 - this.bodyFont.measureWidth(this.creditLines[i][0].toUpperCase()) / 2, this.titleFont.glyphHeight * 3 / 2 * i + this.scrollY);
		}
		// The front layer is drawn after the text, so the rows pass behind it.
		Bitmap2.drawTinted(s, this.backgroundFront, (int)(GameManager.screenWidth / 2 - this.backgroundFront.getWidth() / 2), (int)(GameManager.screenHeight / 2 - this.backgroundFront.getHeight() / 2), 0, 0, 0, 200);
		Bitmap2.draw(s, this.backButton, 0.0f, (float)(GameManager.screenHeight - this.backButton.getHeight()));
	}
	
	@Override
	public final void pause() {
		MenuView.stopMenuMusic();
	}
	
	@Override
	public final void pointerDragged(final int pointer, final int x, final int y) {
		// Integer division truncates toward zero: a 5-pixel move scrolls 2 and a 1-pixel move
		// scrolls nothing, yet touchY still moves to the new point.
		this.scrollY += (y - this.touchY) / 2;
		this.touchX = x;
		this.touchY = y;
	}
	
	@Override
	public final void resume() {
		MenuView.resumeMenuMusic();
	}
	
	@Override
	public final void unload() {
		// The back button and the three backgrounds are disposed, and the references below are
		// cleared. update and paintGUI read these fields, so they must not run after unload.
		this.backButton.dispose();
		this.backButton = null;
		this.backgroundFront.dispose();
		this.backgroundBack.dispose();
		this.backgroundMid.dispose();
		this.backgroundBack = null;
		this.backgroundFront = null;
		this.backgroundMid = null;
		this.creditHeadings = null;
		this.creditLines = null;
		this.backButtonPos = null;
		this.bodyFont = null;
		this.titleFont = null;
	}
}
