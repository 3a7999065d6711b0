/*
 * Runs the night stage. It has three backdrop layers scrolled for parallax, a list of
 * ColorPulseEffect sprites drawn between two of them, and the shared gameplay scene. On levels 16,
 * 33 and 34 it adds a rain overlay with periodic flashes and a rain sound. update steps the
 * player, world and entities through GamePlayScreen, scrolls the layers, moves the sprites and
 * recycles any that have left the screen, then runs the flash timer. render draws the flash at the
 * depth stored in layout.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Animator;
import com.taltavik.core.EntityManager;
import com.taltavik.core.FrameAnimation;
import com.taltavik.core.GameManager;
import com.taltavik.core.TiledSprite;
import com.taltavik.graphics.Bitmap2;
import com.taltavik.graphics.MusicTrack;
import com.taltavik.graphics.ObjectList;
import com.taltavik.graphics.PlatformService;

final class NightBackground extends GameActor
{

    //
    //	Public variables
    //
    public ObjectList nightSprites;
    // layer behind which the flash is drawn
    public int layout;

    // rain ambience
    MusicTrack rainSound;
    /**
     * Full-screen rain overlay drawn at 0,0; created only when hasRain, otherwise null.
     */
    Animator rainAnim;
    /**
     * Flash animation, only created when hasRain; it is restarted per flash, and its loop count
     * reaching 0 ends the flash.
     */
    Animator splashAnim;
    private boolean hasRain;
    //
    //	Private variables
    //
    private boolean flashActive;
    private int flashX;
    /**
     * Counts updates since the last flash ended; a new flash can begin once it passes 312.
     */
    private int flashTimer;

    //
    //	Public constructors
    //
    public NightBackground()
    {
        super();
        kind = 707;    // night background kind
        // hasRain decides whether the rain animations and sound exist. Later uses are guarded by
        // hasRain, flashActive (set only under hasRain) or a null check.
        hasRain = (GamePlayScreen.levelId == 16 || GamePlayScreen.levelId == 33 || GamePlayScreen.levelId == 34);
        if (hasRain)
        {
            rainAnim = new FrameAnimation(null);
            rainAnim.applyBatches(GameAssets.rainFrames, 400);
            splashAnim = new FrameAnimation(null);
            splashAnim.applyBatches(GameAssets.flashFrames, 500);
            rainSound = new MusicTrack(100, "/audio/rain/background/rainMusic");
        }
        Bitmap2 t1 = new Bitmap2("/images/backgrounds/night/nightBg1.png");
        Bitmap2 t2 = new Bitmap2("/images/backgrounds/night/nightBg2.png");
        Bitmap2 t3 = new Bitmap2("/images/backgrounds/night/nightBg3.png");

        frames = new TiledSprite[3];
        frames[0] = new TiledSprite(t1, 0);
        frames[1] = new TiledSprite(t2, 0);
        frames[2] = new TiledSprite(t3, 0);

        music = new MusicTrack(100, "/audio/night/nightSound");

        // sprites drawn between the background layers
        nightSprites = new ObjectList();
        if (rainSound != null)
            rainSound.play();
    }

    //
    //	Private methods
    //
    private void scrollLayers(float speed, float y)
    {
        // Horizontal scroll fractions are 30, 40 and 70 percent of speed, so speed 10 gives 3, 4
        // and 7; y reaches all three unchanged.
        frames[0].scroll((30 * speed) / (float) 100, y);
        frames[1].scroll((40 * speed) / (float) 100, y);
        frames[2].scroll((70 * speed) / (float) 100, y);
    }

    private void drawSplash(PolygonSpriteBatch batch)
    {
        if (flashActive)
        {
            Bitmap2.draw(batch,
                    splashAnim.frames[splashAnim.frameIndex][splashAnim.columnIndex],
                    (flashX * GameManager.screenWidth) / 100 - splashAnim.getWidth() / 2,
                    0);
        }
    }

    private void resetFlash()
    {
        flashActive = false;
        // Zeroing flashTimer makes the next flash wait another 313 updates after this one ends.
        flashTimer = 0;
    }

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
            GamePlayScreen.player.update(0);
            GamePlayScreen.world.updateScrollX(0);
            // Entities are still updated while scrolling is stopped. Collisions, adrenaline,
            // chaser checks and night sprite movement are skipped, so the sprites freeze in this
            // state.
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

            // update the night sprites
            for (int i = 0; i < nightSprites.items.size(); i++)
            {
                // Every entry must be a ColorPulseEffect, since each one is cast without a check.
                ColorPulseEffect sprite = (ColorPulseEffect) nightSprites.get(i);
                sprite.update();

                // off screen: return it to the pool and remove it
                if (sprite.position.x < -50)
                {
                    GamePlayScreen.instance.objectPool.release(sprite);
                    nightSprites.remove(sprite);
                    // Removing shifts the later entries down one index, so i is stepped back to
                    // visit the entry now at this index. With three sprites, removing index 1
                    // moves the old index 2 into slot 1, which the next pass then updates.
                    i--;
                }
            }
        }
        // The flash logic runs after the stage step, in both scroll states.
        if (hasRain)
        {
            rainAnim.update();
            this.flashTimer++;
            // The timer keeps counting during a flash, but a new flash starts only when none is
            // active.
            if (flashTimer > 312)
            {
                if (!flashActive)	// if inactive
                {
                    flashActive = true;
                    splashAnim.setAnimation(0, true, 1);
                    // layout picks the sound and the flash depth in render. With 0 it goes after
                    // the back layer, with 1 after the front layer, and with 2 after the HUD and
                    // particles. A front flash takes its x from randomRange(30, 71) so it stays
                    // away from the screen edges.
                    layout = PlatformService.randomInt(3);
                    // play the sound effect

                    if (layout == 0) SoundManager.play(PlayerAnimations.eventKey523);
                    else if (layout == 1) SoundManager.play(PlayerAnimations.eventKey522);
                    else SoundManager.play(PlayerAnimations.eventKey521);
                    // where to flash?
                    if (layout == 2)		// front flash stays near the middle of the screen
                        flashX = PlatformService.randomRange(30, 71);
                    else
                        flashX = PlatformService.randomRange(1, 101);
                }
            }

            // update the flash & reset once it has played
            if (flashActive)
            {
                splashAnim.update();
                // Because flashTimer is zeroed only here, successive flashes are spaced by the
                // flash's own length plus 313 updates.
                if (splashAnim.loop == 0) resetFlash();
            }
        }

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
        // layout keeps its last value after a flash, but drawSplash draws nothing unless
        // flashActive, both between flashes and on levels without rain.
        if (layout == 0) drawSplash(g);
        frames[1].draw(g);
        // Night sprites sit between the middle and front layers, so the front layer covers them.
        for (int i = 0; i < nightSprites.items.size(); i++)     	// render the night sprites
            ((ColorPulseEffect) nightSprites.get(i)).draw(g);
        frames[2].draw(g);
        if (layout == 1) drawSplash(g);
        // The rain overlay covers every backdrop layer and the night sprites but stays under the
        // player, world and HUD.
        if (hasRain) Bitmap2.draw(g, rainAnim.frames[rainAnim.frameIndex][rainAnim.columnIndex], 0, 0);

        // player then background
        if (GamePlayScreen.instance.drawPlayerFirst) GamePlayScreen.player.draw(g);
        if (GamePlayScreen.instance.drawBackgroundFirst) EntityManager.drawBack(g);

        // draw the stage
        EntityManager.drawParticles(g);
        GamePlayScreen.world.render(g, GameManager.screenWidth, GameManager.screenHeight);
        EntityManager.drawMain(g);
        EntityManager.drawEffects(g);

        // then player then background
        if (!GamePlayScreen.instance.drawPlayerFirst) GamePlayScreen.player.draw(g);
        if (!GamePlayScreen.instance.drawBackgroundFirst) EntityManager.drawBack(g);
        EntityManager.drawFront(g);

        // draw the level stats
        GamePlayScreen.instance.renderHud(g);

        // draw the particles
        GamePlayScreen.instance.renderParticles(g);

        // draw the flash in front of everything
        if (layout == 2) drawSplash(g);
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
        // Clearing the flash and its timer with the layer scroll makes a restarted level begin its
        // flash countdown from zero.
        resetFlash();

        frames[0].scrollX = 0;
        frames[0].y = 0;

        frames[1].scrollX = 0;
        frames[1].y = 0;

        frames[2].scrollX = 0;
        frames[2].y = 0;
    }

	/*
     * (non-Javadoc)
	 * @see GameActor#dispose()
	 */

    @Override
    public final void dispose()
    {
        // clear the frames
        frames[0].dispose();
        frames[1].dispose();
        frames[2].dispose();
        frames = null;

        // clear the sprites and animations
        nightSprites.items.removeAllElements();
        nightSprites = null;
        rainAnim = null;
        splashAnim = null;
        // The rain sound exists only on rain levels, so it is paused and unloaded only when
        // present.
        if (rainSound != null)
        {
            rainSound.pause();
            rainSound.unload();
            rainSound = null;
        }
    }

}
