/*
 * Abstract base for objects that animate a GameScreen owner. Subclasses supply update,
 * setAnimation and size queries. applyBatches and applyFrames do nothing unless overridden.
 */
package com.taltavik.core;

import com.taltavik.graphics.Bitmap2;
import com.taltavik.graphics.SpineActor;
import com.taltavik.graphics.SpriteFrame;

public abstract class Animator {
    public abstract void update();

    public abstract void setAnimation(int id, boolean flag, int type);

    public void applyBatches(Bitmap2[] bitmaps, int id) {
    }

    public void applyFrames(SpriteFrame[] frames, int id) {
    }

    public abstract int getWidth();

    public abstract int getHeight();

    /**
     * EntityManager draws frames[frameIndex][columnIndex] as the current frame.
     */
    public SpriteFrame[][] frames;
    public int loop;
    public GameScreen owner;
    public int frameIndex;
    public SpineActor skeleton;
    public int columnIndex;
}
