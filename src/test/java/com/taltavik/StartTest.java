/*
 * Records, on a background thread started before launch, each screen class the game shows until
 * the menu appears. The test then checks that the ad service was called once and that only the
 * splash screen came before the menu. The list is shared between the watcher and the test thread,
 * so it is a copy-on-write list.
 */
package com.taltavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltavik.core.Controller;
import com.taltavik.gameplay.MenuView;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StartTest extends GameTest {
    private final List<String> screens = new CopyOnWriteArrayList<>();

    /** Notes each screen the game shows until the menu. */
    @Override
    protected void beforeStart() {
        // Clears any screen left by an earlier test so the watcher starts from nothing.
        com.taltavik.core.GameManager.currentCanvas = null;
        Thread watch = new Thread(() -> {
            while (!screens.contains("MenuView")) {
                Controller screen = canvas();
                String name = screen == null ? null : screen.getClass().getSimpleName();
                // Adds a name only when it differs from the last one recorded, so repeated polls
                // of one screen give one entry; polls with no screen are skipped.
                if (name != null && (screens.isEmpty() || !screens.get(screens.size() - 1).equals(name))) screens.add(name);
                java.util.concurrent.locks.LockSupport.parkNanos(1000000);
            }
        });
        // As a daemon the watcher can't keep the JVM alive if the menu never appears; otherwise it
        // polls about once per millisecond until it does.
        watch.setDaemon(true);
        watch.start();
    }

    @Test
    public void launcherSetsUpAdsAndShowsSplashThenMenu() {
        assertTrue(canvas() instanceof MenuView);
        // The launcher must call the ad service exactly once.
        assertEquals(1, server.hits("/adManager/adapi2.php"));
        waitFor("menu noted", () -> screens.contains("MenuView"));
        assertEquals(Arrays.asList("SplashScreen", "MenuView"), screens);
    }
}
