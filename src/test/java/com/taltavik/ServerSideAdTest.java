package com.taltavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.taltavik.admanager.implementations.ServerSideAdActivity;
import com.taltavik.utils.DeviceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The server-side ad: shown (beacons, shown event on first draw), opened by a tap, closed by its no button, back, or a tap when it has no link. */
public class ServerSideAdTest extends GameTest {
    /** The ad events as they reach the game (GameMain's place), counted rather than acted on. */
    private int shown, closed;

    /** Asks for the "start" ad as the game does once it is ready, and returns the activity it starts. */
    private Intent showAd() {
        waitFor("start ad", () -> com.taltavik.ads.AdManager.isAdReady("start"));
        // The instance is not kept, so the counters change only through AdManager's own reference
        // to it.
        new com.taltavik.ads.AdManager() {
            @Override
            public void onAdShown() {
                shown++;
            }

            @Override
            public void onAdClosed() {
                closed++;
            }
        };
        // Asked for on the game thread, as the game does.
        onGameThread(() -> com.taltavik.ads.AdManager.showAd("start"));
        waitFor("ad", () -> shadowOf(activity).peekNextStartedActivity() != null);
        // Taken, not peeked, so later checks see only activities started after this one.
        Intent ad = shadowOf(activity).getNextStartedActivity();
        assertEquals(ServerSideAdActivity.class.getName(), ad.getComponent().getClassName());
        return ad;
    }

    private static View adView(Activity ad) {
        return ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Touches the ad at a point of the 800x480 game space, as the screen's pixels give it. */
    private static void touch(View view, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Game coordinates become pixels: on a 1600x960 screen, (400, 240) becomes (800, 480).
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                x * DeviceUtils.getScreenWidth() / 800f, y * DeviceUtils.getScreenHeight() / 480f, 0));
    }

    @Test
    public void adIsShownThenATapOpensItsLink() {
        Intent intent = showAd();
        assertEquals("House ad: start", intent.getStringExtra("text"));
        String clickUrl = intent.getStringExtra("clickUrl");
        assertTrue(clickUrl, clickUrl.startsWith(server.baseUrl() + "/adManager/serverside/click.php"));
        // Two beacon hits arrive before the ad is even drawn.
        waitFor("beacons", () -> server.beaconHits() == 2);
        Activity ad = Robolectric.buildActivity(ServerSideAdActivity.class, intent).setup().get();
        View view = adView(ad);
        Canvas canvas = new Canvas(Bitmap.createBitmap(DeviceUtils.getScreenWidth(), DeviceUtils.getScreenHeight(), Bitmap.Config.ARGB_8888));
        // Drawn twice to show the shown event fires once.
        view.draw(canvas);
        view.draw(canvas);
        assertEquals(1, shown); // on the first draw only
        touch(view, 400, 240);
        // The link opens from the game's activity, not the ad's.
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(clickUrl, link.getDataString());
        assertTrue(ad.isFinishing());
        assertEquals(1, closed);
        touch(view, 30, 470); // a second tap, on the no button, before the activity is gone
        touch(view, 400, 240);
        assertEquals("closed once", 1, closed);
        // The later taps started no second link.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void noButtonAndBackKeyCloseWithoutOpening() {
        Intent intent = showAd();
        Activity ad = Robolectric.buildActivity(ServerSideAdActivity.class, intent).setup().get();
        touch(adView(ad), 30, 470); // the no button, bottom left, the size of donotdelete/no.png
        assertTrue(ad.isFinishing());
        assertEquals(1, closed);
        ad = Robolectric.buildActivity(ServerSideAdActivity.class, intent).setup().get();
        ad.onBackPressed();
        assertTrue(ad.isFinishing());
        assertEquals(2, closed);
        // A copy of the intent with its clickUrl removed.
        ad = Robolectric.buildActivity(ServerSideAdActivity.class, new Intent(intent).putExtra("clickUrl", (String) null)).setup().get();
        touch(adView(ad), 400, 240); // an ad with no link: a tap beside the no button closes it
        assertTrue(ad.isFinishing());
        assertEquals(3, closed);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
