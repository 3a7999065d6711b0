package com.taltavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltavik.gameplay.MenuView;

import org.junit.Test;

public class StartTest extends GameTest {
    @Test
    public void launcherSetsUpAdsAndShowsSplashThenMenu() {
        assertTrue(canvas() instanceof MenuView);
        assertEquals(1, server.hits("/adManager/adapi2.php"));
    }
}
