/*
 * A cacheable ad: cache blocks until loaded and reports success; show displays it.
 */
package com.taltavik.admanager;

import org.json.JSONException;

public abstract class AdProvider {
    public abstract void show();

    public abstract boolean cache(String spot) throws JSONException;
}
