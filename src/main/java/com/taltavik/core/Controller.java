package com.taltavik.core;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

/**
 * Lifecycle and frame hooks that every controller implements.
 */
public abstract class Controller {
    public int index;

    public abstract void update();

    public abstract void keyPressed(int keyCode);

    /**
     * A pointer went down at x, y in virtual-screen coordinates.
     */
    public abstract void pointerPressed(int pointer, int x, int y);

    public abstract void paint(PolygonSpriteBatch batch);

    public abstract void onBackKey();

    public abstract void handleSwipe(int direction);

    public abstract void pointerReleased(int pointer, int x, int y);

    public abstract void paintGUI(PolygonSpriteBatch batch);

    public abstract void pause();

    /**
     * A pointer that is down moved to x, y in virtual-screen coordinates.
     */
    public abstract void pointerDragged(int pointer, int x, int y);

    public abstract void resume();

    public abstract void unload();
}
