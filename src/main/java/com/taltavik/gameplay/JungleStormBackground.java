/*
 * Draws and advances a rainy jungle scene with three parallax layers, a rain overlay and timed
 * lightning strikes. It passes each tick's updates and touch input on to GamePlayScreen's shared
 * player and world and to EntityManager. update drives the thunder cycle: thunderTimer counts
 * ticks, a strike picks thunderType and thunderX, and the strike ends when the lightning
 * animation's loop count reaches zero. render uses thunderType to place the bolt among the layers,
 * and restart resets scrolling and the thunder cycle.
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
import com.taltavik.graphics.PlatformService;
import com.taltavik.graphics.Log;

final class JungleStormBackground extends GameActor
{
    /**
     * Rain overlay drawn at the origin over the three layers; it advances on every update,
     * whatever the state.
     */
    Animator rainAnim;
    Animator lightningAnim;

    /**
     * True from the start of a strike until the lightning animation's loop count reaches zero;
     * drawLightning draws nothing while it is false, so a thunderType left from an earlier strike
     * has no effect.
     */
    private boolean thunderStarted;
    public int thunderType;
    /**
     * Horizontal strike position as a percentage of screen width, chosen again for each strike.
     */
    private int thunderX;
    /**
     * Counts updates since the last reset; a strike can start only once it passes 312 and no
     * strike is running.
     */
    private int thunderTimer;

    public JungleStormBackground()
    {
        kind = 701;
        rainAnim = new FrameAnimation(null);
        rainAnim.applyBatches(GameAssets.rainFrames, 400);
        lightningAnim = new FrameAnimation(null);
        lightningAnim.applyBatches(GameAssets.lightningFrames, 500);
        Bitmap2 jungleBg1 = new Bitmap2("/images/backgrounds/jungle/jungleBg1.png");
        Bitmap2 jungleBg2 = new Bitmap2("/images/backgrounds/jungle/jungleBg2.png");
        Bitmap2 jungleBg3 = new Bitmap2("/images/backgrounds/jungle/jungleBg3.png");
        frames = new TiledSprite[3];
        frames[0] = new TiledSprite(jungleBg1, 0);
        frames[1] = new TiledSprite(jungleBg2, 0);
        frames[2] = new TiledSprite(jungleBg3, 0);
        music = new MusicTrack(100, "/audio/rain/background/rainMusic");
    }

    /**
     * Each layer moves by its own share of the horizontal speed (30, 40 and 70 percent, far to
     * near) for parallax, while all three take the same vertical offset; e.g. speed 10 moves them
     * 3, 4 and 7.
     */
    private void scrollLayers(float scrollSpeed, float scrollY)
    {
        frames[0].scroll((scrollSpeed * 30F) / 100F, scrollY);
        frames[1].scroll((scrollSpeed * 40F) / 100F, scrollY);
        frames[2].scroll((scrollSpeed * 70F) / 100F, scrollY);
    }

    /**
     * Centres the current lightning frame on thunderX percent of the screen width, at the top
     * edge; e.g. thunderX 50 on an 800-wide screen centres the bolt at x 400.
     */
    private void drawLightning(PolygonSpriteBatch spriteBatch)
    {
        if(thunderStarted)
        {
            Bitmap2.drawFrame(spriteBatch, lightningAnim.frames[lightningAnim.frameIndex][lightningAnim.columnIndex], (thunderX * GameManager.screenWidth) / 100 - lightningAnim.getWidth() / 2, 0);
        }
    }

    /**
     * Ends a strike and restarts the countdown, so the next strike begins only after another 313
     * updates.
     */
    private void resetThunder()
    {
        thunderStarted = false;
        thunderTimer = 0;
    }

    @Override
    public final void update()
    {
        // In state 202 the world and layers only follow vertical scroll: horizontal speed is zero,
        // and no collision, adrenaline or chaser checks run.
        if(GamePlayScreen.state == 202)
        {
            GamePlayScreen.player.update(0.0F);
            GamePlayScreen.world.updateScrollX(0.0F);
            EntityManager.update();
            scrollLayers(0.0F, -GamePlayScreen.world.scrollDeltaY);
        }
        else
        {
            // Any other state scrolls at survivalScoreRate; collisions are checked after the
            // entities have moved.
            GamePlayScreen.player.update(0.0F);
            GamePlayScreen.world.updateScrollX(GamePlayScreen.instance.survivalScoreRate);
            EntityManager.update();
            EntityManager.checkCollisions();
            GamePlayScreen.instance.updateAdrenaline();
            scrollLayers(GamePlayScreen.instance.survivalScoreRate, -GamePlayScreen.world.scrollDeltaY);
            GamePlayScreen.checkChasersNear();
        }
        rainAnim.update();
        thunderTimer++;
        // The check runs before the lightning update, so a strike started this tick also takes its
        // first animation step in the same tick.
        if(thunderTimer > 312 && !thunderStarted)
        {
            thunderStarted = true;
            lightningAnim.setAnimation(0, true, 1);
            // the thunder type also decides behind which layer the lightning is drawn
            thunderType = PlatformService.randomInt(3);
            // Sounds match the layer placement: type 0, drawn furthest back, plays the very-far
            // thunder, 1 the far one, and any other value the close one.
            switch(thunderType)
            {
                case 0:
                    Log.info("playing SOUND_THUNDER_VERY_FAR ");
                    SoundManager.play(PlayerAnimations.eventKey523);
                break;

                case 1:
                    Log.info("playing SOUND_THUNDER_FAR ");
                    SoundManager.play(PlayerAnimations.eventKey522);
                break;

                default:
                    Log.info("playing SOUND_THUNDER_CLOSE ");
                    SoundManager.play(PlayerAnimations.eventKey521);
                break;
            }
            thunderX = PlatformService.randomRange(1, 101);
        }
        if(thunderStarted)
        {
            lightningAnim.update();
            if(lightningAnim.loop == 0)
            {
                resetThunder();
            }
        }
    }

    @Override
    public final void pointerReleased(int pointerId)
    {
        GamePlayScreen.player.clearTouch(pointerId);
    }

    @Override
    public final void pointerPressed(int pointerId, int x, int y)
    {
        GamePlayScreen.player.handleTouch(x, y, pointerId);
    }

    @Override
    public final void render(PolygonSpriteBatch polygonspritebatch)
    {
        // Layers draw far to near; thunderType 0 puts the bolt behind the middle layer, 1 behind
        // the nearest layer, and 2 after the HUD so it covers everything.
        frames[0].draw(polygonspritebatch);
        if(thunderType == 0)
        {
            drawLightning(polygonspritebatch);
        }
        frames[1].draw(polygonspritebatch);
        if(thunderType == 1)
        {
            drawLightning(polygonspritebatch);
        }
        frames[2].draw(polygonspritebatch);
        Bitmap2.drawFrame(polygonspritebatch, rainAnim.frames[rainAnim.frameIndex][rainAnim.columnIndex], 0, 0);
        // drawPlayerFirst and drawBackgroundFirst each pick one of two slots, before or after the
        // world and main entities, so the player and the back entities are each drawn once per
        // frame.
        if(GamePlayScreen.instance.drawPlayerFirst)
        {
            GamePlayScreen.player.draw(polygonspritebatch);
        }
        if(GamePlayScreen.instance.drawBackgroundFirst)
        {
            EntityManager.drawBack(polygonspritebatch);
        }
        EntityManager.drawParticles(polygonspritebatch);
        GamePlayScreen.world.render(polygonspritebatch, GameManager.screenWidth, GameManager.screenHeight);
        EntityManager.drawMain(polygonspritebatch);
        EntityManager.drawEffects(polygonspritebatch);
        if(!GamePlayScreen.instance.drawPlayerFirst)
        {
            GamePlayScreen.player.draw(polygonspritebatch);
        }
        if(!GamePlayScreen.instance.drawBackgroundFirst)
        {
            EntityManager.drawBack(polygonspritebatch);
        }
        EntityManager.drawFront(polygonspritebatch);
        GamePlayScreen.instance.renderHud(polygonspritebatch);
        GamePlayScreen.instance.renderParticles(polygonspritebatch);
        if(thunderType == 2)
        {
            drawLightning(polygonspritebatch);
        }
    }

    @Override
    public final void pointerDragged()
    {
        Player.noop();
    }

    @Override
    public final void handleSwipe(int direction)
    {
        GamePlayScreen.player.handleKey(direction);
    }

    @Override
    public final void restart()
    {
        // Only scroll positions and the thunder cycle are reset; the animations and thunderType
        // keep their current values.
        frames[0].scrollX = 0.0F;
        frames[0].y = 0.0F;
        frames[1].scrollX = 0.0F;
        frames[1].y = 0.0F;
        frames[2].scrollX = 0.0F;
        frames[2].y = 0.0F;
        resetThunder();
    }

    @Override
    public final void dispose()
    {
        // After this the animations and the layer array are null, so update and render must not
        // run again.
        lightningAnim = null;
        rainAnim = null;
        frames[0].dispose();
        frames[1].dispose();
        frames[2].dispose();
        frames = null;
    }
}
