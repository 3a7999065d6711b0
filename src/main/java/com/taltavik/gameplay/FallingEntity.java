/*
 * Moves an animated object with the world each frame and draws its current animation frame centred
 * on its position. It moves horizontally at half the world's rate.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Point3;
import com.taltavik.graphics.Bitmap2;

public class FallingEntity extends AnimatedEntity
{
    public FallingEntity()
    {
        position = new Point3();
    }

    @Override
    public final void update()
    {
        position.y -= GamePlayScreen.world.scrollDeltaY;
        // Half the horizontal scroll rate, so it drifts against the scenery, e.g. a rate of 6
        // moves it 3 px per frame.
        position.x -= 50.0f * GamePlayScreen.instance.survivalScoreRate / 100.0f;
        animation.update();
    }

    @Override
    public final void draw(final PolygonSpriteBatch spriteBatch)
    {
        Bitmap2.drawFrame(spriteBatch, animation.frames[animation.frameIndex][animation.columnIndex], (int) position.x - animation.getWidth() / 2, (int) position.y - animation.getHeight() / 2);
    }
}
