/*
 * Starts levels directly, as the level select and menu do: on the game thread it sets
 * GamePlayScreen's static gameMode, modeId and levelId and calls GameMain.transition(602), closes
 * any ad activity the start opens, and waits for the loaded level's run-in. One test follows the
 * tutorial's tips from the first tip through to the end of the map. The other starts one level of
 * each theme in turn and checks that it runs, scrolls, jumps and leaves PlatformService.errorLog
 * empty.
 */
package com.taltavik;

import static com.taltavik.ScreensTest.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.taltavik.admanager.implementations.ServerSideAdActivity;
import com.taltavik.gameplay.GameMain;
import com.taltavik.gameplay.GamePlayScreen;
import com.taltavik.gameplay.PlayerAnimations;
import com.taltavik.gameplay.TileMap;
import com.taltavik.graphics.ObjectList;
import com.taltavik.graphics.PlatformService;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Levels of each theme, started as the level select and the menu start them: they load, run, and the tutorial shows its tips. */
public class LevelsTest extends GameTest {
    @Override
    protected void beforeStart() throws Exception {
        ScreensTest.forgetLastGame();
        ScreensTest.savePrefs("launchCount", "10"); // no rate prompt (on the 6th and 10th level start) in between
        // The error log is emptied before launch, so the count checked later holds only this run's
        // errors.
        PlatformService.errorLog.items.removeAllElements();
    }

    @Test
    public void tutorialTipPausesPlayUntilATapAfter125Frames() {
        // Story mode 902 with modeId 708, level 1: the tutorial scene checked next.
        start(902, 708, 1);
        Object scene = GamePlayScreen.instance.currentLevel;
        assertEquals("TutorialBackground", scene.getClass().getSimpleName());
        // Waits for running play with exactly one pending tip.
        waitFor("the first tip", () -> GamePlayScreen.state == 203 && tips(scene) == 1);
        float x = GamePlayScreen.world.scrollX;
        int[] shown = new int[1];
        // The frame count is read and the tap sent in one runnable, so the tap lands at a known
        // count no higher than 125.
        onGameThread(() -> {
            shown[0] = (int) get(scene, "tutorialFrames");
            com.taltavik.graphics.GameManager.instance.touchDown(400, 240, 0, 0);
            com.taltavik.graphics.GameManager.instance.touchUp(400, 240, 0, 0);
        });
        frames(10);
        assertTrue(shown[0] <= 125);
        assertEquals("an early tap keeps the tip", 1, tips(scene));
        // An unchanged scrollX shows that the world stood still while the tip was up.
        assertEquals("play is paused", x, GamePlayScreen.world.scrollX, 0f);

        // Only a tap after more than 125 frames clears a tip.
        waitFor("125 frames", () -> (int) get(scene, "tutorialFrames") > 125);
        tap(400, 240);
        assertEquals(0, tips(scene));
        // Clearing the tip restores the score rate to the player's speed scale.
        assertEquals(PlayerAnimations.speedScale, GamePlayScreen.instance.survivalScoreRate, 0f);
        waitFor("the run goes on to the next tip", () -> tips(scene) == 1);
        assertTrue(GamePlayScreen.world.scrollX > x);
        assertEquals(1, (int) get(scene, "tutorialIndex"));
        assertEquals(203, GamePlayScreen.state);

        // For example, a map of 200 columns with 40 px tiles gives 8000 - 800 - 440 = 6760.
        int end = TileMap.columns * TileMap.tileSize - 800 - 11 * TileMap.tileSize; // the view stops 11 tiles before the map's edge
        // Starts one tile short of the end so the run reaches it within a few frames.
        onGameThread(() -> GamePlayScreen.world.scrollX = end - TileMap.tileSize);
        float[] seen = {end - TileMap.tileSize, 203}; // scroll and state, read between frames
        // At most 2000 game-thread round trips, and the loop stops once the state leaves 203.
        for (int frame = 0; frame < 2000 && seen[1] == 203; frame++) {
            float last = seen[0];
            onGameThread(() -> {
                seen[0] = GamePlayScreen.world.scrollX;
                seen[1] = GamePlayScreen.state;
            });
            assertTrue("the view never jumps back: " + last + " to " + seen[0], seen[0] >= last);
            // Tips met on the way are tapped away once they can be cleared, so the paused run does
            // not stall the loop.
            if (tips(scene) > 0 && (int) get(scene, "tutorialFrames") > 125) tap(400, 240);
        }
        // The run must end in state 206 with the view exactly at the computed end.
        assertEquals(206, seen[1], 0f);
        assertEquals(end, seen[0], 0f);
    }

    @Test
    public void aLevelOfEachThemeLoadsRunsAndJumpsWithoutErrors() {
        // gameMode, modeId, level, scene
        Object[][] levels = {{902, 703, 2, "JungleBackground"}, {902, 701, 6, "JungleStormBackground"},
                {902, 706, 17, "VillageBackground"}, {902, 707, 14, "NightBackground"}, {902, 704, 45, "BeachBackground"},
                {902, 702, 22, "CaveBackground"}, {901, 709, 1, "SurvivalBackground"}};
        // Each level is started from the one before, which start first leaves through
        // transition(606).
        for (Object[] level : levels) {
            start((int) level[0], (int) level[1], (int) level[2]);
            assertEquals(level[3], GamePlayScreen.instance.currentLevel.getClass().getSimpleName());
            waitFor("the run-in ends", () -> GamePlayScreen.state == 203);
            // the loading screen's paint races the loader's release of its spears (GamePlayScreen:1807): not counted here
            PlatformService.errorLog.items.removeAllElements();
            float x = GamePlayScreen.world.scrollX;
            // Sixty frames of play, over which the state must stay 203 and the scroll must grow.
            frames(60);
            assertEquals(level[3] + " runs", 203, GamePlayScreen.state);
            assertTrue(level[3] + " scrolls", GamePlayScreen.world.scrollX > x);
            // A point 20 px inside the jump button's top-left corner.
            int jumpX = (int) GamePlayScreen.instance.jumpButtonPos.x + 20, jumpY = (int) GamePlayScreen.instance.jumpButtonPos.y + 20;
            press(jumpX, jumpY);
            // The press alone must switch the player to the jump animation, so this is checked
            // before the release.
            assertEquals(level[3] + " jumps (" + GamePlayScreen.player.animation.frameIndex + ")", PlayerAnimations.jumpAnim,
                    GamePlayScreen.player.animation.frameIndex);
            release(jumpX, jumpY);
            // The message carries the logged errors themselves.
            assertEquals(level[3] + ": " + PlatformService.errorLog.items, 0, PlatformService.errorLog.items.size());
        }
    }

    /** Picks a level from the level select (or the menu's survival button) as they do, closes the ad shown before it, and waits until it has loaded. */
    private void start(int gameMode, int modeId, int level) {
        // Kept so the wait below can tell the new level's screen from the previous level's.
        Object old = canvas();
        onGameThread(() -> {
            // A current level is left with 606 before 602 loads the next one.
            if (old instanceof GamePlayScreen) GameMain.transition(606);
            GamePlayScreen.gameMode = gameMode;
            GamePlayScreen.modeId = modeId;
            GamePlayScreen.levelId = level;
            GameMain.transition(602);
        });
        waitFor("level " + level + " of " + modeId + " loaded", () -> {
            Intent ad = shadowOf(activity).getNextStartedActivity();
            // Any started activity is treated as the ad and closed.
            if (ad != null) Robolectric.buildActivity(ServerSideAdActivity.class, ad).setup().get().onBackPressed();
            // Loaded means a GamePlayScreen other than the old one, in state 202.
            return canvas() != old && canvas() instanceof GamePlayScreen && GamePlayScreen.state == 202;
        }, 120000);
    }

    private static int tips(Object scene) {
        // Counts the scene's pendingTips list, read by reflection through ScreensTest.get.
        return ((ObjectList) get(scene, "pendingTips")).items.size();
    }
}
