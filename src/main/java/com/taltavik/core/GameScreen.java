package com.taltavik.core;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

public abstract class GameScreen
{

    public GameScreen()
    {
        rotation = 0.0F;
        scale = 1.0F;
    }

    public abstract boolean collidesWith(GameScreen game_collidable);

    public abstract void keyPressed(int i);

    public abstract void onEvent(int i, String s);

    public abstract void update(float f);

    public abstract void draw(PolygonSpriteBatch polyBatch);

    public Animator animation;
    public int state;
    public int width;
    public int height;
    public Point3 primaryLayer;
    public Point3 secondaryLayer;
    public Rect bounds;
    public float rotation;
    public float scale;
}
