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
        return right - bottom;
    }

    public final float height()
    {
        return top - left;
    }

    public final void setFromActor(GameScreen actor, float xOffset, float yOffset)
    {
        float width = actor.animation.getWidth();
        float height = actor.animation.getHeight();
        float bottom1 = actor.primaryLayer.x - width / 2.0F;
        float right1 = width / 2.0F + actor.primaryLayer.x;
        float top1 = actor.primaryLayer.y - height / 2.0F;
        float bottom2 = height / 2.0F + actor.primaryLayer.y;
        bottom = bottom1;
        right = right1;
        left = top1;
        top = bottom2;
        float _width = right - bottom;
        float _height = top - left;
        bottom += _width * xOffset / 2.0F / 100F;
        right -= _width * xOffset / 2.0F / 100F;
        left += _height * yOffset / 2.0F / 100F;
        top -= _height * yOffset / 2.0F / 100F;
    }

    @Override
    public final String toString()
    {
        return "Rect: " + bottom + "," + right + "," + left + "," + top;
    }

    public float bottom = -1.0F;
    public float right = -1.0F;
    public float left = -1.0F;
    public float top = -1.0F;
}
