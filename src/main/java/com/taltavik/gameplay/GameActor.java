package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.TiledSprite;
import com.taltavik.graphics.MusicTrack;

/**
 * Base type for actors driven through init, spawn, update, render, hit and dispose calls.
 */
public abstract class GameActor
{
    public int kind;

    public MusicTrack position;
    public TiledSprite[] frames;

    public abstract void init();

    public abstract void reset();

    public abstract void setState(int value);

    public abstract void spawn(int pX, int pY, int aDirection);

    public abstract void update();

    public abstract void render(PolygonSpriteBatch aDrawer);

    public abstract void onHit(int dir);

    public abstract void dispose();
}
