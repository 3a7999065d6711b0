package com.taltavik.graphics;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Provides a container to store key-value pairs of data.
 */
public final class KeyValueDictionary
{
	/**
	 * Hashtable rejects null keys and values, so get, put and containsKey throw
	 * NullPointerException on null.
	 */
	public Hashtable map = new Hashtable ();
	
	/**
	 * Gets the value for the specified key.
	 * @param key		Key to search for.
	 * @return 			Object mapped to the key, or null if no object was found.
	 */
	public final Object get (Object key)
	{
		return map.get (key);
	}
	
	/**
	 * Inserts a key/object value pair into the container, replacing an object that may
	 * already have been in that position.
	 * @param key		Key of the specified value to insert.
	 * @param value		Value to insert into the container.
	 */
	public final void put (Object key, Object value)
	{
		// Replacement is allowed; the warning only shows when the WARNING bit is set in Log.level.
		if ( map.containsKey( key ) )
		{
			Log.log( "DictionaryKeyValue: key (" + key + ") exists already, replacing", Log.WARNING );
		}
		map.put (key, value);
	}
	
	/**
	 * @return An array of values.
	 */
	public final Object[] values()
	{
		// The order of values follows the Hashtable's internal order, not the order of insertion.
		final Enumeration en = map.elements();
		
		// If the map grows while enumerating, the array can overflow; callers must not modify it
		// concurrently.
		final Object[] v = new Object[ map.size() ];
		int i = 0;
		
		while ( en.hasMoreElements() )
		{
			v[i] = en.nextElement();
			i++;
		}
		return v;
	}

	/**
	 * Tells whether the container holds the specified key.
	 * @param key		The key to search for.
	 * @return			True if the container holds the specified key, otherwise false.
	 */
	public final boolean containsKey( Object key ) {

		return map.containsKey( key );
	}
}
