/*
 * StoryGame builds on GameTest with helpers for level tests: it writes saved progress before a
 * launch, reads private fields by reflection, taps from the menu to the level select and waits for
 * play states while closing ServerSideAdActivity intents. It also has a simple player that jumps
 * traps while ticking the game clock. LevelSelectTest seeds progress, then checks that the level
 * select shows the saved stars and that a locked level ignores taps while an unlocked one starts
 * play. Its second test saves values through the game's PreferenceStore, stops and restarts the
 * game within one test, and checks that GameMain has read them back.
 */
package com.taltavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3FileHandle;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;
import com.taltavik.admanager.implementations.ServerSideAdActivity;
import com.taltavik.core.EntityManager;
import com.taltavik.core.GameScreen;
import com.taltavik.core.Point3;
import com.taltavik.gameplay.GameAssets;
import com.taltavik.gameplay.GameMain;
import com.taltavik.gameplay.GamePlayScreen;
import com.taltavik.gameplay.MenuView;
import com.taltavik.gameplay.PlayerAnimations;
import com.taltavik.gameplay.TileObject;
import com.taltavik.graphics.Bitmap2;
import com.taltavik.graphics.ObjectList;
import com.taltavik.graphics.PreferenceStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

public class LevelSelectTest extends StoryGame {
    /**
     * Set before the restart, so beforeStart does not write the seeded values over what the game
     * saved itself.
     */
    private boolean restarted;

    @Override
    protected void beforeStart() {
        // Level 3 is the highest unlocked. Each starData string holds one digit per level for a
        // block of ten, so "1320000000" gives levels 1 to 4 the 1, 3, 2 and 0 stars that the first
        // test reads back.
        if (!restarted) savePrefs("unLockedLevels", "3", "starData_1_10", "1320000000", "starData_11_20", "0000000000",
                "starData_21_30", "0000000000", "starData_31_40", "0000000000", "starData_41_50", "0000000000",
                "starData_51_60", "0000000000");
    }

    @Test
    public void showsLocksAndSavedStarsAndStartsAnUnlockedLevel() throws Exception {
        openLevelSelect();
        Object scene = field(canvas(), "sceneOneLevels");
        // Index 0 stays 0 and index i + 1 holds level i + 1, so levels 1 to 4 read from "1320"
        // make [0, 1, 3, 2, 0].
        int[] stars = new int[5];
        for (int i = 0; i < 4; i++) stars[i + 1] = (Integer) field(((ObjectList) scene).get(i), "stars");
        assertEquals("[0, 1, 3, 2, 0]", java.util.Arrays.toString(stars));

        // Level 4 is past the unlocked level 3, so the tap must leave the level select in place.
        tap(311, 193); // level 4: locked, only clicks
        idle(300);
        assertEquals("LevelSelectScreen", screen());

        // Level 3 is unlocked and starts play at once.
        tap(218, 226); // level 3: no story, straight to the game
        waitForState(PLAYING);
        assertEquals(3, GamePlayScreen.levelId);
        assertEquals(703, GamePlayScreen.modeId);
    }

    @Test
    public void savedProgressIsReadAtTheNextStart() throws Exception {
        // The saves run on the game thread, where the game itself uses the store.
        onGameThread(() -> {
            PreferenceStore.putString("unLockedLevels", "7");
            PreferenceStore.putString("Diamonds", "55");
            PreferenceStore.putString("starData_1_10", "3330000000");
            PreferenceStore.putString("topName", "Ann");
            PreferenceStore.putString("topScore", "123.0");
        });
        // The first game is stopped and a new server and launcher are started in the same test.
        // @After then stops this second game.
        stopGame();
        restarted = true;
        startGame();
        assertEquals(7, GameMain.unlockedLevels);
        assertEquals(55, GameMain.diamonds);
        assertEquals("Ann", GameMain.topName);
        assertEquals(123f, GameMain.topScore, 0f);
        openLevelSelect();
        // Item index 2 is level 3, which "3330000000" gives three stars.
        assertEquals(3, (int) (Integer) field(((ObjectList) field(canvas(), "sceneOneLevels")).get(2), "stars"));
    }
}

/** Drives the story part of the game from the menu: level select, levels, their buttons and the game clock. */
abstract class StoryGame extends GameTest {
    /**
     * GamePlayScreen.state values the tests wait for and compare.
     */
    static final int RUN_IN = 202, PLAYING = 203, PAUSED = 204, REWARD = 205, CAUGHT = 207, LAYOUT = 212;

    /** Writes saved progress where the game keeps it (its libGDX preferences), before the start. */
    static void savePrefs(String... keyValues) {
        // The file sits under the app's files dir in gdx-prefs, and the first test's star check
        // shows that the launched game reads its preferences from there.
        Preferences prefs = new Lwjgl3Preferences(new Lwjgl3FileHandle(new File(RuntimeEnvironment.getApplication().getFilesDir(),
                "gdx-prefs/com.taltavik.runordie"), Files.FileType.Absolute));
        // Arguments come in key, value pairs. An odd count throws ArrayIndexOutOfBoundsException
        // at the last key.
        for (int i = 0; i < keyValues.length; i += 2) prefs.putString(keyValues[i], keyValues[i + 1]);
        // flush writes the file. Without it the values would stay in this object and the launcher
        // would not see them.
        prefs.flush();
    }

    static String screen() {
        // An empty name while there is no controller yet makes the equals checks fail instead of
        // throwing.
        return canvas() == null ? "" : canvas().getClass().getSimpleName();
    }

    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class, so a field declared in a superclass
        // throws NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Taps through the intro, play and story in the menu. */
    void openLevelSelect() {
        waitFor("level select", () -> {
            // The screen is checked before any tap, so the repeated taps at the PLAY point stop as
            // soon as the level select appears. Each pass on the menu moves it one step further.
            if (screen().equals("LevelSelectScreen")) return true;
            if (canvas() instanceof MenuView) tap(120, 205);
            return false;
        });
        // Gives the new screen 200 ms of looper turns before the caller taps on it.
        idle(200);
    }

    /** Waits for a GamePlayScreen state, closing any ad shown on the way (the back key, as a user would). */
    void waitForState(int state) {
        waitFor("state " + state, () -> {
            // Each pass takes the next started activity. Intents that are not the ad are dropped
            // unchecked.
            Intent ad = shadowOf(activity).getNextStartedActivity();
            if (ad != null && ad.getComponent() != null && ad.getComponent().getClassName().equals(ServerSideAdActivity.class.getName())) {
                // The ad activity is built with this intent and backed out of, as a user would
                // close it.
                Robolectric.buildActivity(ServerSideAdActivity.class, ad).setup().get().onBackPressed();
            }
            return screen().equals("GamePlayScreen") && GamePlayScreen.state == state;
        }, 120000);
    }

    void waitForMenu() {
        waitFor("menu", () -> {
            Intent ad = shadowOf(activity).getNextStartedActivity();
            // Unlike waitForState, this treats any intent with a component as the ad.
            if (ad != null && ad.getComponent() != null) Robolectric.buildActivity(ServerSideAdActivity.class, ad).setup().get().onBackPressed();
            return canvas() instanceof MenuView;
        }, 60000);
    }

    /** Runs the game clock: the given number of game ticks in one frame (the world still draws, and spawns, every frame). */
    void ticks(int count) {
        onGameThread(() -> {
            // The loop stops early once the graphics GameManager reports running, so count is an
            // upper bound. Each core GameManager.update() is one tick.
            for (int i = 0; i < count && !com.taltavik.graphics.GameManager.instance.running; i++) {
                com.taltavik.core.GameManager.update();
            }
        });
    }

    void tapOn(Point3 topLeft, Bitmap2 image) {
        // Aims at the image's centre: a top-left of (700, 400) with a 60 by 40 image taps (730,
        // 420). The int casts truncate.
        tap((int) topLeft.x + image.getWidth() / 2, (int) topLeft.y + image.getHeight() / 2);
    }

    void tapOnCentred(Point3 centre) {
        tap((int) centre.x, (int) centre.y);
    }

    Point3 pos(String name) throws Exception {
        return (Point3) field(GamePlayScreen.instance, name);
    }

    static boolean running() {
        // The player counts as running while its animation's frameIndex is the run animation.
        return GamePlayScreen.player.animation.frameIndex == PlayerAnimations.runAnim;
    }

    void startLevel2() {
        openLevelSelect();
        // Level 2's point on the level select.
        tap(88, 248);
        waitForState(PLAYING);
    }

    /** Plays on while the state lasts (the player jumps the traps and climbs the other obstacles); the chasers stay behind it. */
    void play() {
        // Has no time limit of its own and ends only when the game leaves PLAYING, for example
        // when the player is caught or rewarded.
        while (GamePlayScreen.state == PLAYING) {
            for (int i = 0; i < EntityManager.backObjects.items.size(); i++) {
                // On every pass, each back object must be to the left of the player.
                assertTrue(((GameScreen) EntityManager.backObjects.get(i)).primaryLayer.x < GamePlayScreen.player.primaryLayer.x);
            }
            // Jumps only while running, so no tap is sent in the middle of a jump.
            if (GamePlayScreen.player.isRunning() && trapAhead()) tapOn(GamePlayScreen.instance.jumpButtonPos, GameAssets.jumpButton);
            ticks(2);
        }
    }

    /** A trap 90 to 160 px ahead: a jump from there clears it and the obstacle behind it. */
    static boolean trapAhead() {
        // Only TileObjects in state 1 count, and only inside the open window from x + 90 to x +
        // 160: with the player at 300, a trap at 400 counts, but one at 380 or 470 does not.
        float x = GamePlayScreen.player.primaryLayer.x;
        for (int i = 0; i < EntityManager.mainObjects.items.size(); i++) {
            GameScreen object = (GameScreen) EntityManager.mainObjects.get(i);
            if (object instanceof TileObject && object.state == 1 && object.primaryLayer.x > x + 90 && object.primaryLayer.x < x + 160) return true;
        }
        return false;
    }

    static boolean obstacleAhead() {
        float x = GamePlayScreen.player.primaryLayer.x;
        for (int i = 0; i < EntityManager.mainObjects.items.size(); i++) {
            GameScreen object = (GameScreen) EntityManager.mainObjects.get(i);
            // Unlike trapAhead, any TileObject counts whatever its state, anywhere from just past
            // the player up to 150 px ahead.
            if (object instanceof TileObject && object.primaryLayer.x > x && object.primaryLayer.x < x + 150) return true;
        }
        return false;
    }
}
