/*
 * Gives static string access to a libGDX Preferences object that must be assigned to preferences
 * before any call. Missing keys read as null, and each write is flushed at once.
 */
package com.taltavik.graphics;

import com.badlogic.gdx.Preferences;

public final class PreferenceStore {
    public static Preferences preferences;

    public static String getString(String key) {
        return preferences.getString(key, null);
    }

    public static void putString(String key, String value) {
        preferences.putString(key, value);
        preferences.flush();

    }

}
