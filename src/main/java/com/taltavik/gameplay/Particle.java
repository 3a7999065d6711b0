/*
 * Abstract particle carrying an age, a position and a velocity; subclasses implement render and
 * update.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Point3;

abstract class Particle {
    public float age;
    public Point3 position;
    public Point3 velocity;

    public abstract void render(PolygonSpriteBatch paramPolygonSpriteBatch);
    public abstract void update();
}
