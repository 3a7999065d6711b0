/*
 * Static holder for shared colours, three dictionaries and two pools of 100 preallocated Vector2
 * objects. The colour fields alias Color2's shared constants, and baseScale is fixed when the
 * class loads. The dictionaries and pools stay null until initPools runs.
 */
package com.taltavik.core;

import com.badlogic.gdx.math.Vector2;
import com.taltavik.gameplay.PlayerAnimations;
import com.taltavik.graphics.KeyValueDictionary;

public final class WorldState
{

    public static void initPools()
    {
        bufferA = new KeyValueDictionary();
        bufferB = new KeyValueDictionary();
        bufferC = new KeyValueDictionary();
        vectorPool = new Vector2[100];
        vectorPoolAlt = new Vector2[100];
        // Both pools are filled in the same loop, so they have the same length.
        for (int i = 0; i < vectorPool.length; i++)
        {
            vectorPool[i] = new Vector2();
            vectorPoolAlt[i] = new Vector2();
        }
    }

    private static Vector2 vectorPool[];
    private static Vector2 vectorPoolAlt[];
    public static final Color2 maroon;
    public static final Color2 red;
    public static final Color2 blue;
    public static final Color2 yellow;
    public static final Color2 lightGray;
    public static final Color2 black;
    public static final float baseScale;
    public static KeyValueDictionary bufferA;
    public static KeyValueDictionary bufferB;
    public static KeyValueDictionary bufferC;

    static 
    {
        maroon = Color2.MAROON;
        red = Color2.RED;
        blue = Color2.BLUE;
        yellow = Color2.YELLOW;
        lightGray = Color2.LIGHT_GRAY;
        black = Color2.BLACK;
        // Computed once at class load, so later changes to PlayerAnimations.spareSpeed are not
        // reflected; a spareSpeed of 0.5 gives 200.
        baseScale = 400F * PlayerAnimations.spareSpeed;
    }
}
