package com.taltavik.graphics;

import com.taltavik.utils.ServerAddress;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.taltavik.ads.AdManager;
import com.taltavik.gameplay.GameMain;

/**
 * Static helpers shared by the game: randomness, dialogs, text input, exit, and a blocking HTTP
 * fetch that hands its result through static fields set by the response listeners.
 */
public final class PlatformService {

    /**
     * Error log
     */
    public static ObjectList errorLog = new ObjectList();
    /**
     * Set once the pending request has finished
     */
    static volatile boolean responseReceived;
    /**
     * The message received by client
     */
    static String responseBody;
    /**
     * Guard against overlapping server requests
     */
    private static boolean serverLocked, connecting;

    static {
        try {
            // Loading this class starts the error-reporting loop, so anything queued through
            // reportError is sent without further setup.
            new ErrorReportThread().start();
        } catch (Exception e) {
            Log.error("ReportErrorStart", e);
        }
    }


    /**
     * Platform code for generating a random integer from min (inclusive) up to min + max (exclusive).
     *
     * @param min lowest value
     * @param max size of the range
     * @return random integer
     */
    public static int randomRange(int min, int max) {
        // The second argument is the width of the range, not an upper bound: randomRange(5, 3)
        // returns 5, 6 or 7.
        return min + GameManager.instance.random.nextInt(max);
    }

    /**
     *
     * @param title of the dialog
     * @param message of the dialog
     * @param buttonLabels labels of the button
     * @return index of the chosen button plus one
     */
    public static int showDialog(String title, String message, String[] buttonLabels) {
        // Adds one to the platform's zero-based index, so the first button yields 1.
        return GameManager.instance.queryPlatform(title, message, buttonLabels) + 1;
    }


    /**
     *
     * @param message
     *            text shown above the input field
     * @return the entered text, or null when it is blank
     */
    public static String showInputDialog(String message) {
        return GameManager.instance.platform.showInputDialog(message);
    }


    /**
     * Platform code to quit game.
     */
    public static void exitGame() {
        // The flag is set before either branch, so it is raised even when the exit is routed
        // through the ad path instead of calling exitGame.
        GameMain.exitRequested = true;
        if (AdManager.isAdReady("end"))
            AdManager.showAd("end");
        else GameManager.instance.exitGame();
    }

    /**
     * Let the current Thread to sleep
     *
     * @param milliseconds
     *            duration of sleep
     */
    public static void sleepThread(int milliseconds) {
        try {
            Thread.sleep(milliseconds);

        } catch (Exception e) {
            Log.error("platformservice->sleepthread", e);
        }
    }


    /**
     *
     * @param value
     *            value of statistics to be send
     * @param URL
     *            url to append the value
     */
    public static void sendStat(int value, String URL) {
        // Parameters are appended without encoding, so URL must not already carry a query string.
        openUrl(URL + "?id=" + "YOUR_STAT_ID" + "&value=" + value + "&user=" + "YOUR_STAT_USER");
    }

    /**
     * Report a non-critical error.
     *
     * @param message message of error
     * @param e       Exception object
     */
    public static void reportError(String message, Exception e) {
        // Duplicates are decided by ErrorRecord.equals; a record equal to one already queued is
        // dropped.
        ErrorRecord errorRecord = new ErrorRecord(message, e);
        try {
            for (int i = 0; i < errorLog.items.size(); i++) {
                if (errorRecord.equals((ErrorRecord) errorLog.get(i)))
                    return;
            }
        } catch (Exception e1) {
            Log.error("PlatformService->reportError", e1);
        }
        // The check runs before adding, so the log can reach 11 entries, not 10.
        if (errorLog.items.size() <= 10)
            errorLog.add(errorRecord);
    }


    /**
     *
     * @param title of message box
     * @param message of message box
     */
    public static void showMessage(String title, String message) {
        GameManager.instance.queryPlatform(title, message, new String[]{"Ok"});
    }

    /**
     * Get random integer.
     *
     * @param max maximum value (exclusive)
     * @return random integer
     */
    public static int randomInt(int max) {
        return GameManager.instance.random.nextInt(max);
    }

    /**
     * Blocks the caller until a response, failure or cancellation arrives, polling every 200 ms;
     * do not call it on the render thread. A null data argument selects GET, anything else POST
     * with data as the body. Returns null on non-200 status or error.
     */
    public static synchronized String fetchString(String URL, String data) {
        URL = ServerAddress.resolve(URL);
        Log.info("get string frm sv");

        // Waits while another fetch is in flight, because responseReceived and responseBody are
        // single shared slots that a second request would overwrite; callers on other threads
        // wait for the lock.
        while (connecting || serverLocked) {
            Log.info("wait;;;;" + connecting + ",," + serverLocked);
            sleepThread(200);
        }
        // The flag is only cleared on the normal paths below; an exception escaping outside the
        // try would leave later calls waiting forever.
        connecting = true;
        String s;
        Log.log("Connecting server: " + URL, (short) 1);
        if (data == null) {
            Log.log("Doing HTTP_GET............", (short) 1);
            s = fetchGet(URL);
            connecting = false;
            Log.log("Server response: " + s, (short) 1);
            return s;
        }
        try {
            // Reset before sending so a stale result from the previous request is not returned.
            responseReceived = false;
            responseBody = null;
            Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.POST);
            request.setUrl(URL);
            request.setContent(data);
            Gdx.net.sendHttpRequest(request, new PostResponseListener());
            while (!responseReceived) {
                sleepThread(200);
            }
        } catch (Exception e) {
            Log.error("PlatformService->GetStringFromServerPost", e);
            reportError("PlatformService->GetStringFromServerPost", e);
            // Unblocks the wait loop when sending itself throws; responseBody then stays null.
            responseReceived = true;
        }
        connecting = false;
        Log.log("Server response: " + responseBody, (short) 1);
        return responseBody;
    }

    /**
     * Counts launches in preferences and asks for a rating only on the 6th and 10th launch. A
     * stored value that is not an integer makes parseInt throw.
     */
    public static void showRateDialog() {
        GameManager manager = GameManager.instance;
        int launchCount;
        if (PreferenceStore.getString("launchCount") != null) {
            launchCount = Integer.parseInt(PreferenceStore.getString("launchCount")) + 1;
            PreferenceStore.putString("launchCount", String.valueOf(launchCount));
        } else {
            PreferenceStore.putString("launchCount", "1");
            launchCount = 1;
        }
        if (launchCount == 6 || launchCount == 10) {
            // Index 0 is the "Rate 5 stars" button; queryPlatform is used here, so the index is
            // not shifted by one as in showDialog.
            if (manager.queryPlatform("Review", "Enjoying " + manager.getAppLabel() + "? Please rate this game 5 stars at the store, so that we can make more free games for you.", new String[]{"Rate 5 stars", "Not now"}) == 0)
                manager.platform.rateApp();
        }
    }


    /**
     * Open a URL in default browser.
     *
     * @param url URL address
     */
    public static void openUrl(String url) {
        url = ServerAddress.resolve(url);
        try {
            Gdx.net.openURI(url);
        } catch (Exception e) {
            Log.error("platformService->openURL", e);
            reportError("platformService->openURL", e);
        }

    }


    public static String getDeviceId() {
        return GameManager.instance.platform.getDeviceId();
    }


    /**
     * Appends three random numbers in 0..99 before hashing, so the same input gives different
     * results on each call and cannot be checked later.
     */
    public static String signString(String string) {
        String randSalt = "";
        for (int i = 0; i < 3; i++)
            randSalt += randomInt(100);

        string += randSalt;
        return hashString(string) + "";
    }


    public static float randomFloat() {
        return (float) (GameManager.instance.random.nextDouble() * 1.0);
    }

    /**
     * Starts at 17 and folds each character's one-character-string hash with multiplier 31, with
     * int overflow wrapping. Negative results are negated, but Integer.MIN_VALUE stays negative.
     */
    public static int hashString(String str) {
        int hash = 17;
        for (int i = 0; i < str.length(); i++)
            hash = hash * 31 + str.substring(i, i + 1).hashCode();
        return hash < 0 ? -hash : hash;
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }


    /**
     * Same polling scheme as the POST path of fetchString; the caller is responsible for the
     * connecting flag.
     */
    private static String fetchGet(String url) {
        try {
            responseReceived = false;
            responseBody = null;

            Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.GET);
            request.setUrl(url);
            Gdx.net.sendHttpRequest(request, new GetResponseListener());
            while (!responseReceived) {
                sleepThread(200);
            }
        } catch (Exception e) {
            Log.error("PlatformService->GetStringFromServer", e);
            reportError("PlatformService->GetStringFromServer", e);
            // Unblocks the wait loop when sending throws.
            responseReceived = true;
        }
        Log.log("Server response: " + responseBody, (short) 1);
        return responseBody;
    }

    public static void sendFeedback() {
        GameManager.instance.platform.sendFeedback();
    }

    public static void initSession() {
        GameManager.instance.gestureTracker = new GestureTracker();
    }

    /**
     * Nulls the tracker's arrays before dropping the tracker so holders of an old reference also
     * lose the data.
     */
    public static void clearSession() {
        if (GameManager.instance.gestureTracker != null) {
            GameManager.instance.gestureTracker.positions = null;
            GameManager.instance.gestureTracker.timestamps = null;
            GameManager.instance.gestureTracker = null;
        }
    }

    public static boolean isSupported() {
        return true;

    }

    /**
     * Sets running before starting the thread so its loop sees true on the first check.
     */
    public static void startBackground() {
        GameManager instance = GameManager.instance;
        instance.running = true;
        new UpdateThread(instance).start();
    }

    public static void stopBackground() {
        GameManager instance = GameManager.instance;
        // Only clears the flag; the thread stops when it next reads running.
        instance.running = false;
    }

}
