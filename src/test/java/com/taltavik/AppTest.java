/*
 * Checks the app around the game through the GameTest base and MenuTest's helpers: the analytics
 * session count read from FlurryAgent, the exit dialog and the menu music. beforeStart clears the
 * menu music and records the session count before start. The session count is then expected to
 * rise by one at create and fall back at exit.
 */
package com.taltavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.flurry.android.FlurryAgent;
import com.taltavik.gameplay.MenuView;

import org.junit.Test;

/** The app around the game: analytics session, exit, and the activity's pause and resume. */
public class AppTest extends GameTest {
    private int sessionsBefore;

    private static int sessions() {
        return (Integer) MenuTest.field(FlurryAgent.class, "openSessions", null);
    }

    @Override
    protected void beforeStart() {
        // Run before start, so the count taken here excludes the session opened at create.
        MenuTest.field(MenuView.class, "menuMusic", null, (Object) null);
        sessionsBefore = sessions();
    }

    @Test
    public void exitDialogEndsGameAndAnalyticsSession() {
        // Read by reflection from FlurryAgent's private openSessions.
        assertEquals("session started at create", sessionsBefore + 1, sessions());
        MenuTest.enterMenu(this);
        MenuTest.recordMusic();
        activity.onBackPressed();
        assertEquals("menu music stopped", false, MenuTest.music);
        // Answering no keeps the app running and the music restarts.
        String text = answerDialog("no", null);
        assertTrue(text, text.contains("Are you too afraid to run ?"));
        waitFor("menu music again", () -> Boolean.TRUE.equals(MenuTest.music));
        assertEquals("default", MenuTest.anim("buttonsSprite"));
        assertFalse(activity.isFinishing());
        press(MenuTest.EXIT[0], MenuTest.EXIT[1]);
        // Confirming exit finishes the activity and closes the session.
        answerDialog("yes", null);
        waitFor("exit", () -> activity.isFinishing());
        assertEquals("session ended at exit", sessionsBefore, sessions());
    }

    @Test
    public void pauseStopsMenuMusicAndResumeRestartsIt() {
        MenuTest.enterMenu(this);
        MenuTest.recordMusic();
        controller.pause();
        assertEquals(false, MenuTest.music);
        controller.resume();
        waitFor("music resumed", () -> Boolean.TRUE.equals(MenuTest.music));
    }
}
