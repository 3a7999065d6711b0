package com.taltavik.core;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

/**
 * Lifecycle and frame hooks that every controller implements.
 */
public abstract class Controller {
    public int index;

    public abstract void onStart();

    public abstract void setIndex(int index);

    /**
     * Sets a range from min to max with the given step.
     */
    public abstract void setRange(int min, int max, int step);

    public abstract void renderFrame(PolygonSpriteBatch glue);

    public abstract void onStop();

    public abstract void setLoop(int loop);

    public abstract void setSpan(int min, int max, int step);

    public abstract void renderShadow(PolygonSpriteBatch glue);

    public abstract void onUpdate();

    /**
     * Sets an offset in x and y together with a position value.
     */
    public abstract void setOffset(int offsetX, int offsetY, int position);

    public abstract void onEnd();

    public abstract void onReset();
}
