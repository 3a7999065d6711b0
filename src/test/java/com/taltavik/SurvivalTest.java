package com.taltavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.taltavik.gameplay.GamePlayScreen;
import com.taltavik.gameplay.MenuView;
import com.taltavik.gameplay.RouteChaser;
import com.taltavik.graphics.PreferenceStore;
import com.taltavik.graphics.SpineActor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

/** Survival: the run, a revive paid in diamonds, the score screen, the name dialog and the kept top score. */
public class SurvivalTest extends GameTest {
    @Override
    protected void beforeStart() {
        noAds(this);
        prefs("unLockedLevels", "5", "Diamonds", "15", "topName", "Bob", "topScore", "1", "starData_1_10", "0200000000");
        GamePlayScreen.levelId = 2; // the story level played last in this session
    }

    @Test
    public void survivalRunReviveScoreAndName() {
        enterSurvival(this);
        waitFor("a score", () -> GamePlayScreen.instance.currentScore > 1);
        waitFor("revive offer", () -> GamePlayScreen.state == 213, 120000); // left alone, the runner is caught
        tap(400, 250);
        assertEquals(203, GamePlayScreen.state);
        assertEquals("5", PreferenceStore.getString("Diamonds"));
        waitFor("chasers held back", () -> !RouteChaser.paused, 60000);
        waitFor("score screen", () -> GamePlayScreen.state == 208, 120000); // caught again: 5 diamonds are less than the doubled price
        frames(1);
        float score = GamePlayScreen.instance.currentScore;
        assertEquals((float) (int) score, Float.parseFloat(PreferenceStore.getString("topScore")), 0);
        assertEquals("0200000000", PreferenceStore.getString("starData_1_10"));
        press(400, 220); // the name: the dialog then holds the game thread
        answerDialog("Ok", "Ann");
        waitFor("score screen", () -> GamePlayScreen.state == 208);
        assertEquals("Ann", PreferenceStore.getString("topName"));
        assertEquals(score, Float.parseFloat(PreferenceStore.getString("topScore")), 0);
    }

    static void noAds(GameTest test) {
        for (String spot : new String[] {"start", "middle", "end"}) test.server.setOrder(spot);
    }

    /** Writes saved values (key, value, ...) where the game's preferences live, before it starts. */
    static void prefs(String... pairs) {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gdx-prefs");
        Lwjgl3Preferences prefs = new Lwjgl3Preferences(new FileHandle(new File(dir, "com.taltavik.runordie")));
        for (int i = 0; i < pairs.length; i += 2) prefs.putString(pairs[i], pairs[i + 1]);
        prefs.flush();
    }

    /** Taps through the intro's "tap to continue" to the main menu. */
    static void openMenu(GameTest test) {
        test.waitFor("tap to continue", () -> "start2".equals(menuAnimation()));
        test.tap(400, 240);
        test.waitFor("main menu", () -> "default".equals(menuAnimation()));
    }

    /** Menu, play, survival: waits for the run. */
    static void enterSurvival(GameTest test) {
        openMenu(test);
        test.tap(120, 205); // play
        test.waitFor("play menu", () -> "defaultPlayMenu".equals(menuAnimation()));
        test.tap(110, 270); // survival
        test.waitFor("the run", () -> canvas() instanceof GamePlayScreen && GamePlayScreen.state == 203, 60000);
    }

    static String menuAnimation() {
        try {
            Field sprite = MenuView.class.getDeclaredField("buttonsSprite");
            sprite.setAccessible(true);
            Object menu = canvas();
            return menu instanceof MenuView ? ((SpineActor) sprite.get(menu)).currentAnimation : null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
