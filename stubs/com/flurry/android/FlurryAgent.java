// Stand-in for the Flurry analytics SDK FlurryAgent: keeps the key and the open sessions it is
// given, sends nothing, and never throws.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
    private static boolean logEnabled;
    private static String apiKey;
    private static int openSessions;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static synchronized void init(Context context, String key) {
        apiKey = key;
        log("init " + key);
    }

    public static synchronized void onStartSession(Context context) {
        if (apiKey == null) {
            log("onStartSession before init, ignored");
            return;
        }
        openSessions++;
        log("session started (" + openSessions + " open)");
    }

    public static synchronized void onEndSession(Context context) {
        if (openSessions == 0) {
            log("onEndSession with no open session, ignored");
            return;
        }
        openSessions--;
        log("session ended (" + openSessions + " open)");
    }

    private static void log(String message) {
        if (logEnabled) Log.i("FlurryAgent", message);
    }
}
