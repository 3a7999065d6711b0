/*
 * Degree-based trigonometry from precomputed tables, a fixed-step move toward a target, 2D
 * rotation and distance helpers, a point-in-quad test and small array helpers. sinDegrees and
 * cosDegrees normalize the angle into 0..360 and fold anything above 90 back into the first
 * quadrant by calling each other, so only the 91-entry tables filled by the static block are read.
 * internString keeps two parallel arrays of texts and their hashes.
 */
package com.taltavik.core;

import com.taltavik.gameplay.Vector22;
import com.taltavik.graphics.PlatformService;
import com.taltavik.graphics.SpriteFrame;

public final class MathUtils2
{
    private static int[] stringIds = new int[0];
    private static String[] strings = new String[0];

    /**
     * One entry per whole degree from 0 to 90; fractional angles are truncated to the lower degree
     * when used as an index.
     */
    static float[] sinTable = new float[91];
    static float[] cosTable = new float[91];
    static float[] tanTable = new float[91];

   static 
    {
       
        for(int a = 0; a <= 90; ++a)
        {
           
            sinTable[a] = (float) Math.sin( a*Math.PI /180);
            cosTable[a] = (float) Math.cos( a*Math.PI /180);
            tanTable[a] = (float) Math.tan( a*Math.PI /180);
        }
    }

    private static float sinDegrees(float angeldeg)
    {
       
        angeldeg = normalizeAngle(angeldeg);
        // Uses sin(a) = cos(a - 90); e.g. 200 becomes cos(110), which becomes -sin(20).
        if(angeldeg > 90)
            return cosDegrees(angeldeg - 90);
        else
            return sinTable[(int)angeldeg];
    }

    private static float normalizeAngle(float angle)
    {
       
        // Removes whole turns, e.g. 725 becomes 5.
        if(angle >= 360)
            angle -= (int) (angle / 360) * 360;
        if(angle < 0)
        {
           
            // Adds one turn more than needed, e.g. -30 becomes 330; exact multiples such as -360
            // land on 360, which is mapped to 0.
            angle += (int) ((-angle / 360) + 1) * 360;

            if(angle == 360)
                return 0;
        }
       
        return angle;
    }

    private static float cosDegrees(float angleInDegrees)
    {
       
        angleInDegrees = normalizeAngle(angleInDegrees);
        if(angleInDegrees > 90)
        {
           
            angleInDegrees = angleInDegrees - 90;
            return -sinDegrees(angleInDegrees);
        }
        else
            return cosTable[(int)angleInDegrees];
    }

    public static float approach(float current, float target)
    {
        float newValue = current;
        if(newValue != target)
        {
            int direction;
            direction = target < current ? -1 : 1;

            // Moves a fixed 32 units per call and clamps so it never passes the target; e.g. 10
            // toward 100 gives 42, and 90 toward 100 gives 100.
            newValue+=direction * 32;
            if((direction == 1 && newValue >= target) || (direction == -1 && newValue <= target))
                newValue = target;
        }
        return newValue;
    }

    public static float lerp(float a, float b, float t)
    {
       
        return a + ((b - a) * t);
    }

    public static float rotatedLerpX(float x1, float y1, float x2, float y2, float angle)
    {
       
        // Gives x1 plus the offset (x2 - x1, y2 - y1) rotated by angle degrees about (x1, y1);
        // rotatedLerpY gives the matching y, and neither blends between the points.
        return x1 + (x2 - x1) * cosDegrees(angle) + (y2 - y1) * sinDegrees(angle);
    }

    public static float rotatedLerpY(float x1, float y1, float x2, float y2, float angle)
    {
       
        return y1 - (x2 - x1) * sinDegrees(angle) + (y2 - y1) * cosDegrees(angle);
    }

    public static float distance(Vector22 vec1, Vector22 vec2)
    {
       
        return (float)Math.sqrt((vec2.x - vec1.x) * (vec2.x - vec1.x) + (vec2.y - vec1.y) * (vec2.y - vec1.y));
    }

    public static int internString(String text)
    {
       
        int hash = PlatformService.hashString(text);

        // Every call appends, so repeated text adds another entry; both arrays are fully copied
        // each time.
        String[] temp = new String[strings.length + 1];
        System.arraycopy(strings, 0, temp, 0, strings.length);
        strings = temp;
        strings[strings.length - 1] = text;

        int[] tempHashes = new int[stringIds.length + 1];
        System.arraycopy(stringIds, 0, tempHashes, 0, stringIds.length);
        stringIds = tempHashes;
        stringIds[stringIds.length - 1] = hash;

        return hash;
    }

    public static boolean isPointInQuad(Point3 p, Point3[] v)
    {
        // The point is inside when the cross product is positive for all four edges
        int crossptr = 3;
        // Starts with the closing edge from v[3] to v[0], then v[0]-v[1], v[1]-v[2] and v[2]-v[3],
        // so v needs at least four points.
        int crossptr2 = 0;
        int side = 0;
        int total_inside = 0;

       
        while(crossptr2 < 4)
        {
            float x = v[crossptr2].y - v[crossptr].y;
            float y = v[crossptr2].x - v[crossptr].x;
            // x and y hold the edge deltas swapped, so b is the cross product of the edge with the
            // vector to p; a point exactly on an edge gives 0 and counts as outside.
            float b = y * (p.y - v[crossptr].y) - x * (p.x - v[crossptr].x);
            side = b > 0 ? 1 : 0;
            total_inside += side;

            crossptr = crossptr2;
            crossptr2 ++;
        }
        return total_inside == 4;
    }

    public static boolean containsInt(int intArray[], int key)
    {
       
        boolean flag = false;

        for (int i = 0; i < intArray.length; i++) {
            if (intArray[i] == key) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    public static int[][] appendIntRow(int[][] srcArray)
    {
        // The old row references are copied, and the new last row stays null until the caller
        // assigns it.
        int[][] newArray = new int[srcArray.length+1][];
        System.arraycopy(srcArray, 0, newArray, 0, srcArray.length);
        return newArray;
    }

    public static SpriteFrame[][] appendSpriteRow(SpriteFrame[][] srcArray)
    {
        SpriteFrame[][] newArray = new SpriteFrame[srcArray.length+1][];
        System.arraycopy(srcArray, 0, newArray, 0, srcArray.length);
        return newArray;
    }
}
