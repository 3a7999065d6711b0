package com.taltavik.launch.hook;

import android.app.Activity;

/**
 * Receives the launcher activity once, at the start of its onCreate, before ad setup.
 */
public final class LaunchHook {
    /**
     * Holds the most recently attached activity; a later attach replaces it.
     */
    public static Activity activity;

    public static void attach(Activity activity) {
        LaunchHook.activity = activity;
    }
}
