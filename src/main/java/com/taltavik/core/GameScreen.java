/*
 * Abstract base for objects that update, draw through a PolygonSpriteBatch, receive events and
 * test collisions with one another. It carries an Animator, two position layers, size, bounds,
 * rotation and a scale that defaults to 1.
 */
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

    /**
     * Called by the animator when the animation with the given id has finished playing.
     */
    public abstract void keyPressed(int animationId);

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
