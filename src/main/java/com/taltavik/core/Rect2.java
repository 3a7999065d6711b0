/*
 * Mutable float rectangle stored as an origin x, y with width and height, from which the far edges
 * are derived.
 */
package com.taltavik.core;

public final class Rect2 {
    public static final Rect2 ZERO = new Rect2(0.0f, 0.0f, 0.0f, 0.0f);
    public float width = 0.0f;
    public float x = 0.0f;
    public float y = 0.0f;
    public float height = 0.0f;

    public Rect2() {
    }

    public Rect2(float x, float y, float w, float h) {
        this.x = x;
        this.y = y;
        width = w;
        height = h;
    }

    public final float getRight() {
        return x + width;
    }

    /**
     * Returns the edge opposite y: for y 10 and height 5, it gives 15.
     */
    public final float getBottom() {
        return y + height;
    }

    @Override
    public final String toString() {
        return "(x=" + x + ", y=" + y + ", w=" + width + ", h=" + height + ")";
    }
}
