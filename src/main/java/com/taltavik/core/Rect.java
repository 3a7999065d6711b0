/*
 * Axis-aligned box centred on a GameScreen's primaryLayer position and sized from its animation's
 * current frame, optionally shrunk on each axis by a percentage.
 */
package com.taltavik.core;

public final class Rect
{

    public Rect()
    {
    }

    public Rect(GameScreen game_collidable, float f, float f1)
    {
        setFromActor(game_collidable, f, f1);
    }

    public final float width()
    {
        return right - left;
    }

    /**
     * setFromActor puts the larger y in top, so height comes out non-negative.
     */
    public final float height()
    {
        return top - bottom;
    }

    public final void setFromActor(GameScreen actor, float xOffset, float yOffset)
    {
        float width = actor.animation.getWidth();
        float height = actor.animation.getHeight();
        // left and right are x minus and plus half the width; bottom and top are y minus and plus
        // half the height.
        float bottom1 = actor.primaryLayer.x - width / 2.0F;
        float right1 = width / 2.0F + actor.primaryLayer.x;
        float top1 = actor.primaryLayer.y - height / 2.0F;
        float bottom2 = height / 2.0F + actor.primaryLayer.y;
        left = bottom1;
        right = right1;
        bottom = top1;
        top = bottom2;
        float _width = right - left;
        float _height = top - bottom;
        // Each side moves in by half the percentage. For width 40 and xOffset 20, each side moves
        // by 4, leaving 32, so the total shrink is xOffset percent.
        left += _width * xOffset / 2.0F / 100F;
        right -= _width * xOffset / 2.0F / 100F;
        bottom += _height * yOffset / 2.0F / 100F;
        top -= _height * yOffset / 2.0F / 100F;
    }

    @Override
    public final String toString()
    {
        return "Rect: " + left + "," + right + "," + bottom + "," + top;
    }

    public float bottom = -1.0F;
    public float right = -1.0F;
    public float left = -1.0F;
    public float top = -1.0F;
}
