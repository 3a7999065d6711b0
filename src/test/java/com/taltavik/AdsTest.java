/*
 * Runs the game against GameTest's test server and checks how ads are ordered and shown. For tests
 * whose names start with builtIn, beforeStart moves server.url away from that server, so the order
 * download fails and the built-in orders stay. The first test lets the server's order deliver a
 * server-side ad, plays through the menu to Survival, and checks that the ad activity opens before
 * the game. It then closes the ad and expects the game screen.
 */
package com.taltavik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.taltavik.admanager.AdManager;
import com.taltavik.admanager.AdNetworkEntry;
import com.taltavik.admanager.implementations.ServerSideAd;
import com.taltavik.admanager.implementations.ServerSideAdActivity;
import com.taltavik.gameplay.GameMain;
import com.taltavik.gameplay.GamePlayScreen;
import com.taltavik.gameplay.MenuView;
import com.taltavik.graphics.SpineActor;
import com.taltavik.utils.DeviceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

/** Ads: the server's spot order, the fall-through to the server-side ad, and the ad between menu and game. */
public class AdsTest extends GameTest {
    @Rule
    public TestName test = new TestName();

    @Override
    protected void beforeStart() {
        // ServerAddress.resolve reads this property, so every game server request goes to a port
        // where the order cannot be fetched.
        if (test.getMethodName().startsWith("builtIn")) System.setProperty("server.url", "http://127.0.0.1:1");
        // AdInitializer's own order for "end" is empty: only the server's order can fill it.
        server.setOrder("end", "serverside");
    }

    @Test
    public void serverOrderedAdShowsBetweenMenuAndGame() {
        DeviceUtils.request(server.baseUrl() + "/adManager/adapi2.php", "&platform=android&token=c2VydmVy==");
        List<Map<String, String>> sent = server.requests("/adManager/adapi2.php");
        // Checks the last posted request, so trailing '=' characters must not be lost when the
        // value is encoded.
        assertEquals("a posted value keeps its equals signs", "c2VydmVy==", sent.get(sent.size() - 1).get("token"));
        waitFor("start ad", () -> com.taltavik.ads.AdManager.isAdReady("start"));
        assertTrue(AdManager.adCache.get("start") instanceof ServerSideAd); // AdMob and Facebook had no fill
        playSurvival();
        waitFor("ad", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent ad = shadowOf(activity).getNextStartedActivity();
        assertEquals(ServerSideAdActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("House ad: start", ad.getStringExtra("text"));
        // No screen is current while the ad is showing; the game starts only after it closes.
        assertNull(canvas()); // the game waits for the ad
        assertFalse(com.taltavik.ads.AdManager.isAdReady("start")); // each ad is shown once
        waitFor("end ad", () -> AdManager.adCache.get("end") instanceof ServerSideAd);
        // Builds the ad activity from the captured intent and presses back, which closes the ad
        // and lets the game start.
        Robolectric.buildActivity(ServerSideAdActivity.class, ad).setup().get().onBackPressed();
        waitFor("game", () -> canvas() instanceof GamePlayScreen);
    }

    @Test
    public void builtInOrdersStayWhenTheOrderCannotBeFetched() {
        waitFor("start download fails", () -> AdManager.adCache.get("start") == null);
        // server.url pointed elsewhere, so the test server never saw an order request.
        assertEquals(0, server.hits("/adManager/adapi2.php"));
        assertArrayEquals(new String[] {"admob:120", "facebook:120", "serverside:120"}, order("start"));
        // "end" has no built-in entries, which is why only the server's order can fill it.
        assertEquals(0, order("end").length);
        playSurvival();
        waitFor("game", () -> canvas() instanceof GamePlayScreen); // no ad ready: straight on
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static String[] order(String spot) {
        // If a spot has no entry, entries is null and reading its length throws.
        AdNetworkEntry[] entries = (AdNetworkEntry[]) AdManager.spotOrders.get(spot);
        String[] names = new String[entries.length];
        for (int i = 0; i < names.length; i++) names[i] = entries[i].name + ":" + entries[i].timeout;
        return names;
    }

    /** Taps through the menu's intro, Play and Survival (which needs 5 unlocked levels). */
    private void playSurvival() {
        waitFor("intro", () -> "start2".equals(menuButtons()));
        tap(400, 240);
        waitFor("main menu", () -> "default".equals(menuButtons()));
        tap(120, 205);
        waitFor("play menu", () -> "defaultPlayMenu".equals(menuButtons()));
        // Set just before the Survival tap, because Survival needs 5 unlocked levels.
        GameMain.unlockedLevels = 5;
        tap(110, 270);
    }

    /**
     * Reads MenuView's private buttonsSprite by reflection. Returns null while the current screen
     * is not a MenuView, so waitFor keeps polling.
     */
    private static String menuButtons() {
        try {
            java.lang.reflect.Field field = MenuView.class.getDeclaredField("buttonsSprite");
            field.setAccessible(true);
            Object menu = canvas();
            return menu instanceof MenuView ? ((SpineActor) field.get(menu)).currentAnimation : null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
