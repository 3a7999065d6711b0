/*
 * Mutable RGBA colour with short channels, plus shared named constants built through the private
 * constructor with full alpha. The public constructor gives opaque white.
 */
package com.taltavik.core;

public final class Color2
{

    public Color2()
    {
        alpha = 255;
        blue = 255;
        green = 255;
        red = 255;
    }

    private Color2(int r, int g, int b)
    {
        // The arguments are cast to short with no clamping, so values outside 0 to 255 are stored
        // as given.
        red = (short)r;
        green = (short)g;
        blue = (short)b;
        alpha = 255;
    }

    public static final Color2 WHITE = new Color2(255, 255, 255);
    public static final Color2 RED = new Color2(255, 0, 0);
    public static final Color2 BLUE = new Color2(0, 0, 255);
    public static final Color2 YELLOW = new Color2(255, 255, 0);
    public static final Color2 LIGHT_GRAY = new Color2(211, 211, 211);
    public static final Color2 MAROON = new Color2(128, 0, 0);
    public static final Color2 GREEN = new Color2(0, 255, 0);
    public short alpha;
    public short red;
    public short green;
    public short blue;
    public static final Color2 BLACK = new Color2(0, 0, 0);

}
