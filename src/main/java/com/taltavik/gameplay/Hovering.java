/*
 * An object that scrolls with the world, animates, and refreshes its hit box each update. When it
 * touches an object whose state is 0, it makes the player slip unless the player is waiting or in
 * the eagle-riding animation.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.FrameAnimation;
import com.taltavik.core.GameScreen;
import com.taltavik.core.Point3;
import com.taltavik.graphics.Bitmap2;

public class Hovering extends GameScreen
{
    public int hoverHeight, hoverOffset;

    public Hovering()
    {
        this.state = 35;
        primaryLayer = new Point3();
        animation = new FrameAnimation(this);
        animation.applyBatches(GameAssets.hoveringFrames, 200);
        this.hoverHeight = 80;
        this.hoverOffset = 0;
        bounds = new com.taltavik.core.Rect(this, hoverHeight, hoverOffset);
    }

    @Override
    public final void update(float dt)
    {
        // Subtracting the world's vertical delta and horizontal rate keeps it fixed relative to
        // the level rather than the screen.
        primaryLayer.y -= GamePlayScreen.world.scrollDeltaY;
        primaryLayer.x -= GamePlayScreen.instance.survivalScoreRate;
        animation.update();
        if (GamePlayScreen.player.waiting)
        {
            // The bounds offset is 2 while the player waits and -6 otherwise.
            hoverOffset = 2;
        } else
        {
            hoverOffset = -6;
        }
        bounds.setFromActor(this, hoverHeight, hoverOffset);
    }

    @Override
    public final void keyPressed(int k)
    {
    }

    @Override
    public final void onEvent(int id, String arg)
    {
    }

    @Override
    public final void draw(PolygonSpriteBatch gc)
    {
        Bitmap2.draw(gc, animation.frames[animation.frameIndex][animation.columnIndex], (int) primaryLayer.x - animation.getWidth() / 2, (int) primaryLayer.y - animation.getHeight() / 2);
    }

    @Override
    public final boolean collidesWith(GameScreen other)
    {
        // Only player.slipping changes here; the method always returns false, so the caller never
        // sees a collision.
        if (other.state == 0 && !GamePlayScreen.player.waiting)
        {
            if (GamePlayScreen.player.animation.frameIndex != PlayerAnimations.eagleRiddingAnim)
            {
                GamePlayScreen.player.slipping = true;
            }
        }
        return false;
    }
}
