package com.taltavik.graphics;

import java.util.Vector;

/**
 * Wrapper for a dynamically resizable list (Vector)
 */
public final class ObjectList
{
    /** This contains all elements of the group */
    public Vector items = new Vector();

    /**
     * Gets the object at the specified position in the list.
     * @param index     The position in the list of the object to get.
     * @return          Object in the list at that position.
     */
    public final Object get(int index)
    {
        // Throws ArrayIndexOutOfBoundsException when index is negative or not below the current
        // size.
        return items.elementAt(index);
    }

    /** Remove the first element in the list. */
    public final void removeFirst()
    {
        // Throws when the list is empty; every remaining element shifts down by one.
        items.removeElementAt(0);
    }

    /**
     * Inserts the specified element at the end of this list.
     * @param item  Item to add to the list.
     */
    public final void add (Object item)
    {
        items.addElement(item);
    }

    /**
     * Removes the specified object from the list.
     * @param o     Object to be removed.
     */
    public final void remove (Object o)
    {
        // Only the first element equal to o is removed; if none matches, the list is unchanged.
        items.removeElement(o);
    }
}
