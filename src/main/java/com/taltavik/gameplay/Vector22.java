package com.taltavik.gameplay;

/**
 * Plain mutable two-component float vector; the static helpers always return a new instance and
 * never modify their arguments.
 */
public final class Vector22
{
    //
    //	Public variables
    //
    //	The components of the vector.
    //
    public float x;
    public float y;

    //
    //	Public constructors
    //
    //	Creates a vector with both components set to one.
    //
    public Vector22()
    {
        x = (float) 1;
        y = (float) 1;
    }

    //
    //	Creates a vector with the specified components.
    //
    //	Name       			      Meaning
    //	n1 					      value of the x component.
    //	n2 					      value of the y component.
    //
    public Vector22(final float n1, final float n2)
    {
        x = n1;
        y = n2;
    }

    //
    //	Public operators
    //
    //	Returns a new vector whose components are the
    //	product of the parameter and a vector.
    //
    //	Name 			         Meaning
    //	n1 						 scaling factor
    //	v1 						 original vector
    //	Returns 				 the computed vector
    //
    public static Vector22 scale(float n1, Vector22 v1)
    {
        // The default constructor's ones are overwritten on the next two lines, so a zero factor
        // still yields a zero vector.
        Vector22 result = new Vector22();
        result.x = n1 * v1.x;
        result.y = n1 * v1.y;
        return result;
    }

    //
    //	Returns a new vector containing the difference of two vectors.
    //
    //	Name 			         Meaning
    //	v1 	 					 first vector
    //	v2 						 second vector
    //	Returns 				 the computed vector
    //
    public static Vector22 subtract(final Vector22 v1, final Vector22 v2)
    {
        // Order matters: the result points from v2 to v1, e.g. (5,3) minus (2,1) gives (3,2).
        return new Vector22(v1.x - v2.x, v1.y - v2.y);
    }

    //
    //	Public methods
    //
    //	Returns the length of the vector.
    //
    public final float length()
    {
        // Euclidean length in float, e.g. (3,4) gives 5; very large components can overflow to
        // infinity before the square root.
        return (float) Math.sqrt((x * x) + (y * y));
    }

    //
    //	Returns the string representation of the vector.
    //
    @Override
    public final String toString()
    {
        return "x: " + x + " y: " + y;
    }
}
