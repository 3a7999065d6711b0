/*
 * Abstract base pairing an Animator with a Point3 position and an int state; subclasses supply
 * per-frame update and draw.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Animator;
import com.taltavik.core.Point3;

public abstract class AnimatedEntity {
    public Animator animation;
    public Point3 position;
    public int state;

    public abstract void draw(PolygonSpriteBatch paramPolygonSpriteBatch);

    public abstract void update();
}
