/*
 * Draws a background image that scrolls and wraps horizontally, with a clamped vertical position.
 * scroll accumulates the horizontal offset and moves y within limits. draw wraps the offset and
 * draws one or two copies so the screen width stays covered.
 */
package com.taltavik.core;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.graphics.Bitmap2;

public final class TiledSprite
{

    public TiledSprite(Bitmap2 imageFileNameWithNoExtension, int offsetY)
    {
        sprite = imageFileNameWithNoExtension;
        width = sprite.getWidth();
        height = sprite.getHeight();
        scrollX = 0.0F;
        this.y = offsetY;
    }

    public final void dispose()
    {
        sprite.dispose();
        sprite = null;
    }

    public final void scroll(float dx, float dy)
    {
        scrollX += dx;
        if (dy != 0.0F)
        {
            y += dy;
            // For height 600 and screenHeight 480, y is clamped to the range -120 to 0. For an
            // image shorter than the screen the second rule wins, and y ends positive.
            if (y >= 0.0F)
                y = 0.0F;
            if (y + (float)height < (float)GameManager.screenHeight)
                y = -(height - GameManager.screenHeight);
        }
    }

    public final void draw(PolygonSpriteBatch p)
    {
        // The wrap to 0 happens here at draw time, not in scroll. While less than a screen of
        // image remains past scrollX, a second copy starts at width minus scrollX: with width
        // 1000, screen 800 and scrollX 300, copies are drawn at -300 and 700.
        if (scrollX >= (float)width)
        {
            scrollX = 0.0F;
            Bitmap2.draw(p, sprite, scrollX, y);
        } else
        if ((float)width - scrollX < (float)GameManager.screenWidth)
        {
            Bitmap2.draw(p, sprite, -scrollX, y);
            Bitmap2.draw(p, sprite, (float)width - scrollX, y);
        } else
        {
            Bitmap2.draw(p, sprite, -scrollX, y);
        }
    }

    public Bitmap2 sprite;
    public float scrollX;
    public int height;
    public int width;
    public float y;
}
