/*
 * Drives the plain jungle scene: each tick it moves the shared player, world and entities and
 * scrolls three parallax layers, and each frame it draws those layers behind the world, entities,
 * player and HUD. Touch and swipe input go straight to the player. Scrolling and restart both
 * depend on GamePlayScreen.instance.switchBackgroundCounter, which scrollLayers reads and restart
 * clears.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.EntityManager;
import com.taltavik.core.GameManager;
import com.taltavik.core.TiledSprite;
import com.taltavik.graphics.Bitmap2;
import com.taltavik.graphics.MusicTrack;

/**
 * Plain jungle background whose layer images can be swapped per backgroundVariant and are restored
 * on restart.
 */
final class SurvivalBackground extends GameActor
{
    public SurvivalBackground()
    {
        kind = 709;
        Bitmap2 jungleBg1 = new Bitmap2("/images/backgrounds/jungle/jungleBg1.png");
        Bitmap2 jungleBg2 = new Bitmap2("/images/backgrounds/jungle/jungleBg2.png");
        Bitmap2 jungleBg3 = new Bitmap2("/images/backgrounds/jungle/jungleBg3.png");
        frames = new TiledSprite[3];
        frames[0] = new TiledSprite(jungleBg1, 0);
        frames[1] = new TiledSprite(jungleBg2, 0);
        frames[2] = new TiledSprite(jungleBg3, 0);
        music = new MusicTrack(80, "/audio/jungle/background/jungleMusic");
    }

    private void scrollLayers(float scrollSpeed, float scrollY)
    {
        // While switchBackgroundCounter is 3 the farthest layer only follows vertical scroll, and
        // the other two keep their 40 and 70 percent shares; e.g. speed 10 moves them 0, 4 and 7.
        if(GamePlayScreen.instance.switchBackgroundCounter == 3)
        {
            frames[0].scroll((scrollSpeed * 0F) / 100F, scrollY);
        } else
        {
            frames[0].scroll((scrollSpeed * 30F) / 100F, scrollY);
        }
        frames[1].scroll((scrollSpeed * 40F) / 100F, scrollY);
        frames[2].scroll((scrollSpeed * 70F) / 100F, scrollY);
    }

    @Override
    public final void update()
    {
        // State 202 keeps horizontal speed at zero and skips collisions, adrenaline and the chaser
        // check; the layers still follow world.scrollDeltaY, negated.
        if(GamePlayScreen.state == 202)
        {
            GamePlayScreen.player.update(0.0F);
            GamePlayScreen.world.updateScrollX(0.0F);
            EntityManager.update();
            scrollLayers(0.0F, -GamePlayScreen.world.scrollDeltaY);
        } else
        {
            // Other states scroll at survivalScoreRate, and collisions are checked after the
            // entities have moved.
            GamePlayScreen.player.update(0.0F);
            GamePlayScreen.world.updateScrollX(GamePlayScreen.instance.survivalScoreRate);
            EntityManager.update();
            EntityManager.checkCollisions();
            GamePlayScreen.instance.updateAdrenaline();
            scrollLayers(GamePlayScreen.instance.survivalScoreRate, -GamePlayScreen.world.scrollDeltaY);
            GamePlayScreen.checkChasersNear();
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
        frames[0].draw(polygonspritebatch);
        frames[1].draw(polygonspritebatch);
        frames[2].draw(polygonspritebatch);
        // drawPlayerFirst and drawBackgroundFirst each pick one of two slots around the world and
        // main entities, so the player and the back entities are each drawn once per frame.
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
        // restore the default jungle layers if another variant replaced them
        if(GamePlayScreen.instance.switchBackgroundCounter != 0)
        {
            Bitmap2 jungleBg1 = new Bitmap2("/images/backgrounds/jungle/jungleBg1.png");
            Bitmap2 jungleBg2 = new Bitmap2("/images/backgrounds/jungle/jungleBg2.png");
            Bitmap2 jungleBg3 = new Bitmap2("/images/backgrounds/jungle/jungleBg3.png");
            frames[0].sprite = jungleBg1;
            frames[1].sprite = jungleBg2;
            frames[2].sprite = jungleBg3;
        }
        // The counter is cleared after the check, so the next run also starts with the farthest
        // layer scrolling at 30 percent.
        GamePlayScreen.instance.switchBackgroundCounter = 0;
        // Scroll offsets go back to the start for every layer, whichever images are loaded.
        frames[0].scrollX = 0.0F;
        frames[0].y = 0.0F;
        frames[1].scrollX = 0.0F;
        frames[1].y = 0.0F;
        frames[2].scrollX = 0.0F;
        frames[2].y = 0.0F;
    }

    @Override
    public final void dispose()
    {
        // frames becomes null here, so the layers cannot be scrolled or drawn after this.
        frames[0].dispose();
        frames[1].dispose();
        frames[2].dispose();
        frames = null;
    }
}
