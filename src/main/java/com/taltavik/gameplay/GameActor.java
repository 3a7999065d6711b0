package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.TiledSprite;
import com.taltavik.graphics.MusicTrack;

/**
 * Base type for level scenes driven through pointer, swipe, update, render, restart and dispose calls.
 */
public abstract class GameActor
{
    public int kind;

    public MusicTrack music;
    public TiledSprite[] frames;

    public abstract void dispose();

    public abstract void pointerDragged();

    public abstract void handleSwipe(int direction);

    public abstract void pointerPressed(int pointerId, int x, int y);

    public abstract void update();

    public abstract void render(PolygonSpriteBatch aDrawer);

    public abstract void pointerReleased(int pointerId);

    public abstract void restart();
}
