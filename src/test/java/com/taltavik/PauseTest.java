/*
 * Drives a running story level through the pause menu with taps and drags, then checks the game's
 * static state and stored preferences after each step. One test resumes, restarts and quits from
 * the pause menu. The other moves the jump button in the layout editor, saves it, confirms the
 * saved position is read back and still works for jumping, then resets it. The helpers pause() and
 * waitForPauseMenu() wait until the menu's animation reaches "default", because the tests assume
 * taps made before that point don't land on the menu.
 */
package com.taltavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltavik.core.Point3;
import com.taltavik.gameplay.GameAssets;
import com.taltavik.gameplay.GamePlayScreen;
import com.taltavik.graphics.PreferenceStore;
import com.taltavik.graphics.SpineActor;

import org.junit.Test;

public class PauseTest extends StoryGame {
    @Override
    protected void beforeStart() {
        // Runs before the game starts, so the stored unLockedLevels value is already in place when
        // the game reads it.
        savePrefs("unLockedLevels", "2");
    }

    @Test
    public void pauseResumesRestartsAndQuits() throws Exception {
        startLevel2();
        pause();
        tap(385, 192); // resume
        waitForState(PLAYING);
        ticks(60);
        // Scroll position after 60 ticks of play; restart must bring the world back below it.
        float scrolled = GamePlayScreen.world.scrollX;
        pause();
        tap(387, 291); // restart
        waitForState(RUN_IN);
        assertTrue(GamePlayScreen.world.scrollX < scrolled);
        waitForState(PLAYING);
        pause();
        tap(413, 369); // quit
        waitForMenu();
    }

    @Test
    public void buttonLayoutIsDraggedSavedKeptAndReset() throws Exception {
        startLevel2();
        pause();
        tapOn(GameAssets.backButtonPos, GameAssets.backButtonImage);
        assertEquals(LAYOUT, GamePlayScreen.state);
        // The test keeps this Point3 and reads it after the drag, so the drag must move this same
        // object.
        Point3 jump = GamePlayScreen.instance.jumpButtonPos;
        int w = GameAssets.jumpButton.getWidth(), h = GameAssets.jumpButton.getHeight();
        // The drag starts at the button's centre and ends at (400, 150). The asserts expect the
        // top-left corner to land half a button away, so the drop point becomes the new centre: a
        // 100 by 80 button would end at (350, 110).
        drag((int) jump.x + w / 2, (int) jump.y + h / 2, 400, 150);
        assertEquals(400 - w / 2, jump.x, 0.5f);
        assertEquals(150 - h / 2, jump.y, 0.5f);
        tapOn(GameAssets.saveButtonPos, GameAssets.saveButtonImage);
        assertEquals(PAUSED, GamePlayScreen.state);
        // The preference must match the two floats in their string form joined by a comma, for
        // example "350.0,110.0".
        String saved = jump.x + "," + jump.y;
        assertEquals(saved, PreferenceStore.getString("JumpPoints"));

        waitForPauseMenu();
        tap(413, 369); // quit, then the level again: the layout is read back
        waitForMenu();
        startLevel2();
        // The field is read again after the level is reopened, because the reset checks below use
        // whatever object the new level holds.
        jump = GamePlayScreen.instance.jumpButtonPos;
        assertEquals(saved, jump.x + "," + jump.y);
        float ground = GamePlayScreen.player.primaryLayer.y;
        while (!running()) ticks(1);
        // Ticks until running() holds, then taps the moved button. A rise of more than 20 in ten
        // ticks, with y shrinking upward, shows the saved spot still acts as the jump button.
        tapOn(jump, GameAssets.jumpButton);
        ticks(10);
        assertTrue(GamePlayScreen.player.primaryLayer.y < ground - 20);

        pause();
        tapOn(GameAssets.backButtonPos, GameAssets.backButtonImage);
        tapOn(GameAssets.resetButtonPos, GameAssets.resetButtonImage);
        // Reset puts the jump button back at x 640, and the following save must store that reset
        // position.
        assertEquals(640, jump.x, 0f);
        tapOn(GameAssets.saveButtonPos, GameAssets.saveButtonImage);
        assertEquals(jump.x + "," + jump.y, PreferenceStore.getString("JumpPoints"));
    }

    /** Taps the pause button and waits for the pause menu to settle. */
    private void pause() throws Exception {
        // The pause button's position is read by name through field(), and the state must already
        // be PAUSED straight after the tap.
        tapOn((Point3) field(GamePlayScreen.instance, "pauseButtonPos"), GameAssets.pauseButton);
        assertEquals(PAUSED, GamePlayScreen.state);
        waitForPauseMenu();
    }

    private void waitForPauseMenu() {
        waitFor("pause menu", () -> {
            try {
                // Any reflection failure is wrapped as unchecked, because the condition passed to
                // waitFor can't throw checked exceptions.
                return ((SpineActor) field(GamePlayScreen.instance, "pauseAnimation")).currentAnimation.equals("default");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }
}
