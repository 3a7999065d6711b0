/*
 * Invisible rectangular collider built from a given state, centre and full size, scrolling left
 * with the level at survivalScoreRate. Its bounds are rebuilt from the centre after every move. It
 * draws nothing, and its collision hook does nothing and reports no hit.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameScreen;
import com.taltavik.core.Point3;
import com.taltavik.core.Rect;

// StaticBox implementation
final class StaticBox extends GameScreen
{
    float width2;
    float height2;

    public StaticBox(int state, float x, float y, float width, float height)
    {
        this.state = state;
        primaryLayer = new Point3();
        primaryLayer.x = x;
        primaryLayer.y = y;
        this.width2 = width;
        this.height2 = height;
        this.bounds = new Rect();
        // Without this call the bounds keep the new Rect's values until the first update.
        updateBounds();
    }

    private void updateBounds()
    {
        // Width and height are full sizes centred on the position; e.g. x 100 with width 40 gives
        // left 80 and right 120.
        bounds.left = primaryLayer.x - width2 / 2;
        bounds.right = primaryLayer.x + width2 / 2;
        bounds.bottom = primaryLayer.y - height2 / 2;
        bounds.top = primaryLayer.y + height2 / 2;
    }

    // Update
    @Override
    public final void update(float deltaTime)
    {
        // Only x scrolls; unlike GroundSegment, it does not follow the world's vertical scroll.
        primaryLayer.x -= GamePlayScreen.instance.survivalScoreRate;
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
    public final boolean collidesWith(GameScreen other) {return false;}
}
