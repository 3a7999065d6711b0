package com.taltavik.utils;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Dictionary collection to hold key value pairs.
 */
public final class Dictionary {
    public Hashtable map;
    
    /**
     * Constructor.
     */
    public Dictionary() {
        map = new Hashtable();
    }
    
    /**
     * Get value associated with key.
     * 
     * @param key	Key to search for.
     * @return		Key value.
     */
    public final Object get(Object key) {
        return map.get(key);
    }
    
    /**
     * Put key value pair in dictionary which overwrites old value if key exists.
     * 
     * @param key	Key.
     * @param value	Value associated with key.
     */
    public final void put(Object key, Object value) {
        // Replacing an existing key is allowed but logged, so duplicate keys are visible in
        // output.
        if (map.containsKey(key)) {
            Logger.log("DictionaryKeyValue: key (" + key + ") exists already, replacing");
        }
        // Hashtable rejects null keys and values, so put throws on either.
        map.put(key, value);
    }
    
    /**
     * Returns an array containing keys.
     * 
     * @return	Array containing keys.
     */
    public final Object[] keys() {
        Enumeration enumeration = map.keys();
        // Sized from the current count; the loop fills exactly that many slots if the map is not
        // changed meanwhile.
        Object[] keys = new Object[map.size()];

        for(int i = 0; enumeration.hasMoreElements(); i++) {
            keys[i] = enumeration.nextElement();
        }

        return keys;
    }
    
    /**
     * Removes key value from dictionary.
     * 
     * @param key	Key to remove.
     * @return		Removed value.
     */
    public final Object remove(Object key) {
        return map.remove(key);
    }
}
