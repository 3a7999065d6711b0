/*
 * Holds one font character's sprite, vertical offset and horizontal advance for BitmapFont.
 */
package com.taltavik.core;

import com.taltavik.graphics.Bitmap2;

final class Glyph
{

    Glyph()
    {
    }

    public Bitmap2 sprite;
    public int yOffset;
    public int advance;
}
