/*
 * Shows help as a row of page images that the player steps through with swipes, the back key or
 * two on-screen buttons. goNext and goPrevious change currentPage, load its image, freeze the
 * current positions as targets and raise a direction flag. Each update then calls slidePages until
 * the last page lands one screen width from its target, which clears the flag, and requests made
 * during a slide are ignored. Stepping before page 1 or past the last page leaves through
 * GameMain.transition(601). A page counter is drawn near the top right.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Controller;
import com.taltavik.core.GameManager;
import com.taltavik.core.MathUtils2;
import com.taltavik.core.Point3;
import com.taltavik.graphics.Bitmap2;
import com.taltavik.graphics.PlatformService;

/**
 * Help screen: four page images sit side by side, one screen width apart, and slide horizontally.
 * Pages other than the current one are released after each slide.
 */
public final class HelpScreen extends Controller {
	private Bitmap2 backButtonImage;
	private Bitmap2 nextButtonImage;
	private Bitmap2 yesButtonImage;
	/**
	 * 1-based index of the page on screen. goPrevious leaves the screen when it drops to 0.
	 */
	int currentPage = 1;
	/**
	 * pageX holds each page's live x. targetX holds where each page stood when the current slide
	 * began, so a slide's goal is targetX plus or minus screenWidth. Only x ever changes; y stays
	 * 0.
	 */
	private Point3[] pageX;
	private Point3[] targetX;
	private Bitmap2[] pageImages;
	private Point3 backButtonPos;
	private Point3 nextButtonPos;
	/**
	 * At most one of these flags is set at a time, and either one blocks goNext and goPrevious.
	 */
	private boolean isMovingForward;
	private boolean isMovingBack;

	/**
	 * pageNumber is 1-based; its image goes into slot pageNumber-1. 0 or less loads nothing.
	 */
	private void loadPage(final int pageNumber) {
		final int slot = pageNumber - 1;
		if (slot >= 0) {
			this.pageImages[slot] = new Bitmap2("images/help/" + pageNumber + ".png");
		}
	}
	
	/**
	 * direction is -1 to move pages left (forward), +1 to move them right (back). The end
	 * of the slide is detected on the last page only.
	 */
	private void slidePages(final int direction) {
		for (int i = 0; i < this.pageX.length; ++i) {
			// With screenWidth 800, a forward slide from page 1 moves the pages from
			// 0,800,1600,2400 toward -800,0,800,1600, which brings page 2 to x 0.
			this.pageX[i].x = MathUtils2.approach(this.pageX[i].x, this.targetX[i].x + GameManager.screenWidth * direction);
			// Completion is judged only by the last page reaching its goal exactly.
			if (this.pageX[this.pageX.length - 1].x == this.targetX[this.targetX.length - 1].x + GameManager.screenWidth * direction) {
				this.isMovingForward = false;
				this.isMovingBack = false;
				// Once the slide finishes, every image except the current page is disposed and
				// released from the array, and targets are rebased to where the pages now stand.
				final int currentSlot = this.currentPage - 1;
				for (int j = 0; j < this.pageImages.length; ++j) {
					if (j != currentSlot) {
						if (this.pageImages[j] != null) this.pageImages[j].dispose();
						this.pageImages[j] = null;
					}
				}
				this.snapToTargets();
			}
		}
	}
	
	/**
	 * These use integer percentages: an 800x480 screen puts the page counter at 720, 24.
	 */
	private static float getLabelY() {
		return GameManager.screenHeight * 5 / 100;
	}
	
	private static float getLabelX() {
		return GameManager.screenWidth * 90 / 100;
	}
	
	/**
	 * Copies the live positions into targetX. It runs before each slide and after each one ends,
	 * so every step moves exactly one screen width from the current layout.
	 */
	private void snapToTargets() {
		for (int i = 0; i < this.targetX.length; ++i) {
			this.targetX[i].x = this.pageX[i].x;
		}
	}
	
	private void goPrevious() {
		if (this.isMovingForward || this.isMovingBack) {
			return;
		}
		// The click plays even when this step leaves the screen.
		GameMain.waitForClickSound();
		--this.currentPage;
		// At 0, loadPage loads nothing and the screen is left instead of sliding.
		this.loadPage(this.currentPage);
		if (this.currentPage <= 0) {
			GameMain.transition(601);
		}
		else {
			this.snapToTargets();
			this.isMovingBack = true;
		}
	}
	
	private void goNext() {
		if (this.isMovingForward || this.isMovingBack) {
			return;
		}
		// On the last page the next action leaves the screen, and no click plays.
		if (this.currentPage < this.pageImages.length) {
			++this.currentPage;
			this.loadPage(this.currentPage);
			GameMain.waitForClickSound();
			this.snapToTargets();
			this.isMovingForward = true;
		}
		else {
			GameMain.transition(601);
		}
	}
	
	public HelpScreen() {
		this.index = 604;
		// There are four slots. Only page 1 is loaded at start; the others load when they are
		// reached.
		this.pageImages = new Bitmap2[4];
		this.loadPage(this.currentPage);
		this.backButtonImage = new Bitmap2("/images/gui/back_button.png");
		this.nextButtonImage = new Bitmap2("images/selectMode/nextButton.png");
		this.yesButtonImage = new Bitmap2("images/gui/yes_button.png");
		this.pageX = new Point3[this.pageImages.length];
		this.targetX = new Point3[this.pageImages.length];
		for (int i = 0; i < this.pageX.length; ++i) {
			// Page i starts i screen widths to the right, so page 1 fills the screen.
			this.pageX[i] = new Point3((float)(GameManager.screenWidth * i), 0.0f);
			this.targetX[i] = new Point3((float)(GameManager.screenWidth * i), 0.0f);
		}
		this.backButtonPos = new Point3(0.0f, (float)(GameManager.screenHeight - this.backButtonImage.getHeight()));
		this.nextButtonPos = new Point3((float)(GameManager.screenWidth - this.nextButtonImage.getWidth()), (float)(GameManager.screenHeight - this.nextButtonImage.getHeight()));
		// initSession is paired with clearSession in unload.
		PlatformService.initSession();
	}
	
	@Override
	public final void update() {
		if (this.isMovingForward) {
			this.slidePages(-1);
		}
		else if (this.isMovingBack) {
			this.slidePages(1);
		}
	}
	
	@Override
	public final void keyPressed(final int keyCode) {
	}
	
	@Override
	public final void pointerPressed(final int pointer, final int x, final int y) {
	}
	
	@Override
	public final void paint(final PolygonSpriteBatch batch) {
	}
	
	@Override
	public final void onBackKey() {
		this.goPrevious();
	}
	
	@Override
	public final void handleSwipe(final int direction) {
		if (direction == 118) {
			this.goNext();
		}
		else if (direction == 119) {
			this.goPrevious();
		}
	}
	
	@Override
	public final void pointerReleased(final int pointer, final int x, final int y) {
		// Buttons act on release. Strict bounds mean the edge pixels miss, and the next-button
		// area also serves the yes image shown on the last page.
		if (x > this.backButtonPos.x && y > this.backButtonPos.y && x < this.backButtonPos.x + this.backButtonImage.getWidth() && y < this.backButtonPos.y + this.backButtonImage.getHeight()) {
			this.goPrevious();
		}
		else if (x > this.nextButtonPos.x && y > this.nextButtonPos.y && x < this.nextButtonPos.x + this.nextButtonImage.getWidth() && y < this.nextButtonPos.y + this.nextButtonImage.getHeight()) {
			this.goNext();
		}
	}
	
	@Override
	public final void paintGUI(final PolygonSpriteBatch polygonSpriteBatch) {
		// Unloaded slots are null and skipped. During a slide both the outgoing and the incoming
		// page are drawn.
		for (int i = 0; i < this.pageImages.length; ++i) {
			if (this.pageImages[i] != null) {
				Bitmap2.draw(polygonSpriteBatch, this.pageImages[i], this.pageX[i].x, this.pageX[i].y);
			}
		}
		Bitmap2.draw(polygonSpriteBatch, this.backButtonImage, this.backButtonPos.x, this.backButtonPos.y);
		// On the last page the yes image takes the next button's place, and a tap there leaves the
		// screen.
		if (this.currentPage < this.pageImages.length) {
			Bitmap2.draw(polygonSpriteBatch, this.nextButtonImage, this.nextButtonPos.x, this.nextButtonPos.y);
		}
		else {
			Bitmap2.draw(polygonSpriteBatch, this.yesButtonImage, this.nextButtonPos.x, this.nextButtonPos.y);
		}
		// The box starts 10 pixels above and left of the label and has a fixed width of 50, behind
		// a counter such as 2/4.
		Bitmap2.fillRect(polygonSpriteBatch, (int)(getLabelX() - 10.0f), (int)(getLabelY() - 10.0f), 50, GameMain.fonts.glyphHeight + 20, 0, 200);
		GameMain.fonts.draw(this.currentPage + "/" + this.pageImages.length, polygonSpriteBatch, (int)getLabelX(), (int)getLabelY());
	}
	
	@Override
	public final void pause() {
		// Music stops on pause and restarts in resume.
		MenuView.stopMenuMusic();
	}
	
	@Override
	public final void pointerDragged(final int pointer, final int x, final int y) {
	}
	
	@Override
	public final void resume() {
		MenuView.resumeMenuMusic();
	}
	
	@Override
	public final void unload() {
		PlatformService.clearSession();
		// Each disposal is null-checked, because slides leave most page slots empty.
		if (this.pageImages != null) {
			for (int i = 0; i < this.pageImages.length; ++i) {
				if (this.pageImages[i] != null) {
					this.pageImages[i].dispose();
				}
			}
		}
		this.pageImages = null;
		this.pageX = null;
		this.targetX = null;
		if (this.backButtonImage != null) {
			this.backButtonImage.dispose();
		}
		this.backButtonImage = null;
		this.backButtonPos = null;
		if (this.nextButtonImage != null) {
			this.nextButtonImage.dispose();
		}
		this.nextButtonImage = null;
		if (this.yesButtonImage != null) {
			this.yesButtonImage.dispose();
		}
		this.yesButtonImage = null;
		this.nextButtonPos = null;
	}
}
