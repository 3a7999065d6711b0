/*
 * Invisible full-height strip that scrolls left with the level at survivalScoreRate and with the
 * world's vertical scroll. Any collision check on it calls showLevelComplete while the gameplay
 * state is 203. It draws nothing and always reports no hit.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameScreen;
import com.taltavik.core.Point3;
import com.taltavik.core.Rect;

// Ground segment piece
public class GroundSegment extends GameScreen
{
    float width3;

    public GroundSegment()
    {
        primaryLayer = new Point3();
        this.bounds = new Rect();
    }

    final void updateBounds()
    {
        // Bounds are width3 wide, centred on x, and span the whole screen height regardless of y,
        // so only horizontal overlap matters.
        bounds.left = primaryLayer.x - width3/2;
        bounds.right = primaryLayer.x + width3/2;
        bounds.bottom = 0;
        bounds.top = com.taltavik.core.GameManager.screenHeight;
    }

    // Update
    @Override
    public final void update(float deltaTime)
    {
        primaryLayer.x -= GamePlayScreen.instance.survivalScoreRate;
        primaryLayer.y -= GamePlayScreen.world.scrollDeltaY;
        updateBounds();
    }

    // Input and event callbacks
    @Override
    public final void keyPressed(int keyCode) {}
    @Override
    public final void onEvent(int eventId, String eventData) {}

    // Render
    @Override
    public final void draw(PolygonSpriteBatch spriteBatch) {}

    // Collision resolution
    @Override
    public final boolean collidesWith(GameScreen other)
    {
        if(GamePlayScreen.state == 203)
            GamePlayScreen.instance.showLevelComplete();

        return false;
    }
}
