/*
 * Particle that drifts with the level and spins 2 degrees per update, its angle falling when
 * reverse is set and rising otherwise, drawn about the bitmap centre. The drawn position is kept
 * in velocity, and position.y is added to it every update as a constant vertical drift.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Point3;

// SpinningSprite implementation
final class SpinningSprite extends com.taltavik.gameplay.Particle
{
    int angle;
    boolean reverse;

    public SpinningSprite()
    {
        velocity = new Point3();
        position = new Point3();
    }

    // Update
    @Override
    public final void update()
    {
        // Horizontal scroll applies only in gameplay states 203 and 206.
        if(GamePlayScreen.state == 203 || GamePlayScreen.state == 206)
        {
            velocity.x -= GamePlayScreen.instance.survivalScoreRate;
        }
        if(GamePlayScreen.world != null)
            velocity.y -= GamePlayScreen.world.scrollDeltaY;

        velocity.y += position.y;

        if(reverse)
        {
            angle -= 2;
            // Resets to 0 after a full turn, so the angle stays within one turn.
            if(angle <= -360)angle=0;
        }
        else
        {
            angle += 2;
            if(angle >= 360) angle=0;
        }
    }

    // Render
    @Override
    public final void render(PolygonSpriteBatch spriteBatch)
    {
        com.taltavik.graphics.Bitmap2.drawScaled(spriteBatch, GameAssets.spinnerBitmap,velocity.x, velocity.y,GameAssets.spinnerBitmap.getWidth()/2, GameAssets.spinnerBitmap.getHeight()/2, angle, 1, 1);
    }
}
