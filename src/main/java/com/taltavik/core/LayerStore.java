/*
 * Holds an ordered object list plus one separate head reference.
 */
package com.taltavik.core;

import com.taltavik.graphics.ObjectList;

public final class LayerStore {
    public ObjectList items = new ObjectList();
    public Object head;
}
