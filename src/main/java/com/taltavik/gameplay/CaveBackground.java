/*
 * Runs the cave stage: one scrolled backdrop layer, the shared gameplay scene, and a foreground
 * image held ahead of the player with the rest of the screen blacked out around it. update steps
 * the player, world and entities through GamePlayScreen, then recomputes foregroundPosition from
 * the player's new bounds. render places the image from that centre and sizes the black fills
 * around its edges. Input callbacks go straight to the player.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.EntityManager;
import com.taltavik.core.GameManager;
import com.taltavik.core.Point3;
import com.taltavik.core.TiledSprite;
import com.taltavik.graphics.Bitmap2;
import com.taltavik.graphics.MusicTrack;

final class CaveBackground extends GameActor
{

    //
    //	Public variables
    //
    Bitmap2 foreground;
    /**
     * Small tile stretched over every screen region outside the foreground image.
     */
    Bitmap2 groundTile;
    /**
     * Centre of the foreground image, rewritten at the end of each update and read by render.
     */
    Point3 foregroundPosition;

    //
    //	Public constructors
    //

    public CaveBackground()
    {
        super();
        kind = 702;	// cave background kind

        // construct the background images
        foreground = new Bitmap2("/images/backgrounds/cave/caveFg.png");
        groundTile = new Bitmap2("images/gameworld/black_10x10.png");		// tile black
        Bitmap2 t1 = new Bitmap2("/images/backgrounds/cave/caveBg1.png");

        frames = new TiledSprite[3];
        frames[0] = new TiledSprite(t1, 0);

        foregroundPosition = new Point3();

        // construct the music player
        music = new MusicTrack(100, "/audio/cave/background/caveMusic");

    }

    //
    //	Private methods
    //

    //
    //	Adjusts the background layers positions.
    //
    // Name         Meaning
    // speed				underlying speed
    // y					primarily vertical speed
    //
    private void scrollLayers(float speed, float y)
    {
        // Only the back layer scrolls: 30% of speed horizontally, so speed 10 moves it 3, plus the
        // vertical amount unchanged.
        frames[0].scroll((30 * speed) / (float) 100, y);
    }

    //
    //	Public methods
    //

	/*
     * (non-Javadoc)
	 * @see GameActor#update()
	 */

    @Override
    public final void update()
    {
        // update the stage
        if (GamePlayScreen.state == 202)	// scrolling stopped
        {
            // While scrolling is stopped, entities are still updated but collisions, adrenaline
            // and chaser checks are skipped.
            GamePlayScreen.player.update(0);
            GamePlayScreen.world.updateScrollX(0);
            EntityManager.update();
            scrollLayers(0, -GamePlayScreen.world.scrollDeltaY);
        } else
        {
            // update the player & scroll layers
            GamePlayScreen.player.update(0);
            GamePlayScreen.world.updateScrollX(GamePlayScreen.instance.survivalScoreRate);
            EntityManager.update();
            EntityManager.checkCollisions();
            GamePlayScreen.instance.updateAdrenaline();
            scrollLayers(GamePlayScreen.instance.survivalScoreRate, -GamePlayScreen.world.scrollDeltaY);

            // check for chasers close behind
            GamePlayScreen.checkChasersNear();
        }

        // keep the foreground ahead of the player
        foregroundPosition.x = GamePlayScreen.player.bounds.right + (GamePlayScreen.player.bounds.width() * 250) / (float) 100;
        // The x set above sits 2.5 player widths past the player's right edge: with right 100 and
        // width 40, that is 100 + 100 = 200. The y is primaryLayer.y minus half the player's
        // height. Both run after player.update, so they use this frame's bounds.
        foregroundPosition.y = GamePlayScreen.player.primaryLayer.y - GamePlayScreen.player.bounds.height() / 2.0F;
    }

	/*
     * (non-Javadoc)
	 * @see GameActor#pointerReleased(int)
	 */

    @Override
    public final void pointerReleased(int pid)
    {
        GamePlayScreen.player.clearTouch(pid);
    }

	/*
     * (non-Javadoc)
	 * @see GameActor#pointerPressed(int, int, int)
	 */

    @Override
    public final void pointerPressed(int pid, int x, int y)
    {
        GamePlayScreen.player.handleTouch(x, y, pid);
    }

	/*
     * (non-Javadoc)
	 * @see GameActor#render(PolygonSpriteBatch)
	 */

    @Override
    public final void render(PolygonSpriteBatch g)
    {
        // draw the background
        frames[0].draw(g);

        // player then background
        if (GamePlayScreen.instance.drawPlayerFirst) GamePlayScreen.player.draw(g);
        if (GamePlayScreen.instance.drawBackgroundFirst) EntityManager.drawBack(g);

        // draw the stage
        EntityManager.drawParticles(g);
        // The particles, foreground and black fills are all drawn after the world and entities, so
        // only the HUD ends up above the darkness.
        GamePlayScreen.world.render(g, GameManager.screenWidth, GameManager.screenHeight);
        EntityManager.drawMain(g);
        EntityManager.drawEffects(g);

        // then player then background
        if (!GamePlayScreen.instance.drawPlayerFirst) GamePlayScreen.player.draw(g);
        if (!GamePlayScreen.instance.drawBackgroundFirst) EntityManager.drawBack(g);
        EntityManager.drawFront(g);

        // draw the particles
        GamePlayScreen.instance.renderParticles(g);

        // draw the foreground
        Bitmap2.draw(g,
                foreground,
                foregroundPosition.x - foreground.getWidth() / 2,
                foregroundPosition.y - foreground.getHeight() / 2);


        Bitmap2.fillRectAlpha(g, 0, -5, GameManager.screenWidth, 10, 0, 0, 0);

        // fill the screen left, right and above the foreground with black tiles
        if (foregroundPosition.x - foreground.getWidth() / 2 >= 0)
            Bitmap2.drawScaled(g, groundTile, 0, 0, 0, 0, 0, ((int) foregroundPosition.x - foreground.getWidth() / 2) / groundTile.getWidth(), GameManager.screenHeight / groundTile.getHeight());

        // Like the left fill above, this runs only when the foreground's edge lies on screen. It
        // starts at that edge, and its last two arguments give the region's size in tiles. A right
        // edge at 650 on an 800-wide screen with 10-pixel tiles gives 15 tiles across and the full
        // height.
        if (foregroundPosition.x + foreground.getWidth() / 2 <= GameManager.screenWidth)
            Bitmap2.drawScaled(g, groundTile, (int) foregroundPosition.x + foreground.getWidth() / 2, 0, 0, 0, 0, (GameManager.screenWidth - (foregroundPosition.x + foreground.getWidth() / 2)) / groundTile.getWidth(), GameManager.screenHeight / groundTile.getHeight());

        // The top and bottom fills span the full screen width, so they overlap the side fills in
        // the corners.
        if (foregroundPosition.y - foreground.getHeight() / 2 >= 0)
            Bitmap2.drawScaled(g, groundTile, 0, 0, 0, 0, 0, GameManager.screenWidth / groundTile.getWidth(), (int) (foregroundPosition.y - foreground.getHeight() / 2) / groundTile.getHeight());

        // below the foreground
        if (foregroundPosition.y + foreground.getHeight() / 2 <= GameManager.screenHeight)
            Bitmap2.drawScaled(g, groundTile, 0, (int) foregroundPosition.y + foreground.getHeight() / 2, 0, 0, 0, GameManager.screenWidth / groundTile.getWidth(), (GameManager.screenHeight - (foregroundPosition.y + foreground.getHeight() / 2)) / groundTile.getHeight());

        // draw the level stats
        GamePlayScreen.instance.renderHud(g);
    }

	/*
     * (non-Javadoc)
	 * @see GameActor#pointerDragged()
	 */

    @Override
    public final void pointerDragged()
    {
        Player.noop();
    }

	/*
     * (non-Javadoc)
	 * @see GameActor#handleSwipe(int)
	 */

    @Override
    public final void handleSwipe(int direction)
    {
        GamePlayScreen.player.handleKey(direction);
    }

	/*
     * (non-Javadoc)
	 * @see GameActor#restart()
	 */

    @Override
    public final void restart()
    {
        // Only the back layer's scroll is reset; foregroundPosition is rebuilt from the player on
        // the next update.
        frames[0].scrollX = 0;
        frames[0].y = 0;
    }

	/*
     * (non-Javadoc)
	 * @see GameActor#dispose()
	 */

    @Override
    public final void dispose()
    {
        // Both bitmaps and the backdrop layer are disposed and nulled, so the object must not be
        // updated or rendered afterwards.
        frames[0].dispose();
        frames = null;

        foreground.dispose();
        foreground = null;

        groundTile.dispose();
        groundTile = null;

        foregroundPosition = null;
    }
}
