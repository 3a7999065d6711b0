/*
 * Exercises the main menu through screen taps and the back key. It learns which menu state is
 * showing from the Spine animation names on the menu's sprites, read by reflection. It swaps the
 * menu track's libGDX Music for a recording proxy to see play and pause calls. The intents the
 * game starts show the mail and links it opens. Before each launch beforeStart sets the server's
 * order to "start" and clears the static menuMusic, and each test first passes the first-visit tap
 * screen with enterMenu.
 */
package com.taltavik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.badlogic.gdx.audio.Music;
import com.taltavik.admanager.implementations.ServerSideAdActivity;
import com.taltavik.gameplay.CreditsScreen;
import com.taltavik.gameplay.GameMain;
import com.taltavik.gameplay.GamePlayScreen;
import com.taltavik.gameplay.HelpScreen;
import com.taltavik.gameplay.HighScoreScreen;
import com.taltavik.gameplay.MenuView;
import com.taltavik.graphics.GameManager;
import com.taltavik.graphics.SpineActor;
import com.taltavik.newgameproject.android.AndroidLauncher;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

/** The main menu: its intro, buttons, submenu, "more" panel and the screens they reach. */
public class MenuTest extends GameTest {
    /**
     * Screen points of the main menu's buttons. In the play submenu the PLAY point picks story and
     * the SCORES point picks survival, as the tests below use them.
     */
    static final int[] PLAY = {121, 205}, SCORES = {111, 271}, HELP = {118, 331}, CREDITS = {109, 394}, EXIT = {234, 435};
    /**
     * The "more" button and the points of the buttons on its panel.
     */
    static final int[] MORE = {720, 66}, MORE_GAMES = {724, 153}, FEEDBACK = {722, 230}, SOUND = {724, 307}, STUDIO = {727, 414};

    /** Current animation of the menu's buttons ("buttonsSprite") or of the "more" panel ("moreButtonsSprite"). */
    static String anim(String sprite) {
        Object menu = canvas();
        // Null on any screen that is not a MenuView, so the string comparisons in waits simply
        // fail there.
        SpineActor actor = menu instanceof MenuView ? (SpineActor) field(MenuView.class, sprite, menu) : null;
        return actor == null ? null : actor.currentAnimation;
    }

    static boolean named(String screen) {
        Object shown = canvas();
        return shown != null && shown.getClass().getSimpleName().equals(screen);
    }

    /** Whether the menu music plays, as recorded since recordMusic(); null before its first play or pause. */
    static volatile Boolean music;

    /** Puts a recorder in the menu track's place: the machine may have no sound device to ask. */
    static void recordMusic() {
        // Reset so a value recorded before this call does not count.
        music = null;
        // menuMusic is static, read with a null owner. Callers run this after enterMenu, once it
        // holds a track; a null track would throw at getClass.
        Object track = field(MenuView.class, "menuMusic", null);
        // Replaces the track object's "music" field with a dynamic proxy of libGDX Music.
        field(track.getClass(), "music", track, Proxy.newProxyInstance(Music.class.getClassLoader(), new Class<?>[]{Music.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("play")) music = true;
                    if (method.getName().equals("pause") || method.getName().equals("stop")) music = false;
                    // Boolean methods get false and float methods 0f, since a primitive return
                    // cannot take null. Every other method gets null.
                    return method.getReturnType() == boolean.class ? (Object) false : method.getReturnType() == float.class ? (Object) 0f : null;
                }));
    }

    /**
     * Static fields take a null owner. When a value is given it is set first, and the value read
     * back is returned.
     */
    static Object field(Class<?> type, String name, Object of, Object... value) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            if (value.length > 0) f.set(of, value[0]);
            return f.get(of);
        } catch (ReflectiveOperationException e) {
            // Reflection failures become an AssertionError, so they fail the test.
            throw new AssertionError(e);
        }
    }

    /** The first menu visit loops "tap to continue" until a tap; the +1 button shows with that tap. */
    static void enterMenu(GameTest t) {
        // "start2" is the tap-to-continue loop shown on the first visit.
        t.waitFor("tap to continue", () -> "start2".equals(anim("buttonsSprite")));
        assertEquals(View.GONE, AndroidLauncher.plusOneButton.getVisibility());
        t.tap(400, 240);
        t.waitFor("main menu", () -> "default".equals(anim("buttonsSprite")));
        assertEquals(View.VISIBLE, AndroidLauncher.plusOneButton.getVisibility());
    }

    /** No "start" ad, so starting a game switches at once; the last game's menu music is not this one's. */
    @Override
    protected void beforeStart() {
        // The server already runs here, since startGame starts it before calling beforeStart.
        server.setOrder("start");
        // Clears the static so this launch creates its own menu track.
        field(MenuView.class, "menuMusic", null, (Object) null);
    }

    void tap(int[] at) {
        tap(at[0], at[1]);
    }

    @Test
    public void storyOpensLevelSelectAndBackKeysReturn() {
        enterMenu(this);
        tap(PLAY);
        waitFor("play submenu", () -> "defaultPlayMenu".equals(anim("buttonsSprite")));
        // The back key in the submenu must return to the main menu's "default" animation.
        activity.onBackPressed();
        waitFor("back to main menu", () -> "default".equals(anim("buttonsSprite")));
        tap(PLAY);
        waitFor("play submenu", () -> "defaultPlayMenu".equals(anim("buttonsSprite")));
        tap(PLAY);
        waitFor("level select", () -> named("LevelSelectScreen"));
        // 902 is story mode, set by the second PLAY tap.
        assertEquals(902, GamePlayScreen.gameMode);
        Throwable[] thrown = new Throwable[1];
        onGameThread(() -> { // five fingers on the level select, which tracks four for its swipes
            try {
                for (int finger = 0; finger < 5; finger++) GameManager.instance.touchDown(600, 300, finger, 0);
                GameManager.instance.touchDragged(610, 300, 4);
                for (int finger = 4; finger >= 0; finger--) GameManager.instance.touchUp(610, 300, finger, 0);
            } catch (Throwable t) {
                // The throwable is caught inside the runnable and passed back through the array,
                // because onGameThread's wait does not rethrow what the action throws.
                thrown[0] = t;
            }
        });
        assertNull("a fifth finger: " + thrown[0], thrown[0]);
        // The +1 button is hidden away from the menu and shown again on return.
        waitFor("+1 hidden off the menu", () -> AndroidLauncher.plusOneButton.getVisibility() == View.GONE);
        activity.onBackPressed();
        waitFor("menu", () -> canvas() instanceof MenuView);
        waitFor("+1 shown again", () -> AndroidLauncher.plusOneButton.getVisibility() == View.VISIBLE);
    }

    @Test
    public void survivalIsLockedBelowFiveLevelsAndPlaysFromFive() {
        enterMenu(this);
        // Set on the game thread, one level below the survival threshold.
        onGameThread(() -> GameMain.unlockedLevels = 4);
        tap(PLAY);
        waitFor("play submenu", () -> "defaultPlayMenu".equals(anim("buttonsSprite")));
        // The dialog appears on the press alone. The release comes after it is answered, and the
        // menu must still be current.
        press(SCORES[0], SCORES[1]);
        String text = answerDialog("Ok", null);
        assertTrue(text, text.contains("Please complete upto level 5 in story mode to play survival."));
        release(SCORES[0], SCORES[1]);
        assertTrue(canvas() instanceof MenuView);
        onGameThread(() -> GameMain.unlockedLevels = 5);
        // The recorder is put in before the survival start, so the stop or pause the switch causes
        // is caught.
        recordMusic();
        tap(SCORES);
        waitFor("game", () -> {
            closeStartAd();
            return canvas() instanceof GamePlayScreen;
        }, 60000);
        assertEquals(901, GamePlayScreen.gameMode);
        assertEquals(709, GamePlayScreen.modeId);
        // Compared with equals, so a null (never played or paused) fails as well.
        assertEquals("menu music stopped", false, music);
        waitFor("play", () -> GamePlayScreen.state == 203, 60000);
        // The back key pauses play (204), and a second press resumes it (203).
        activity.onBackPressed();
        waitFor("paused", () -> GamePlayScreen.state == 204);
        activity.onBackPressed();
        waitFor("resumed", () -> GamePlayScreen.state == 203);
    }

    @Test
    public void scoresHelpAndCreditsOpenAndBackKeyReturns() {
        enterMenu(this);
        Class<?>[] screens = {HighScoreScreen.class, HelpScreen.class, CreditsScreen.class};
        int[][] buttons = {SCORES, HELP, CREDITS};
        // Each button opens its screen, and the back key must bring back the main menu each time.
        for (int i = 0; i < screens.length; i++) {
            Class<?> screen = screens[i];
            tap(buttons[i]);
            waitFor(screen.getSimpleName(), () -> screen.isInstance(canvas()));
            activity.onBackPressed();
            waitFor("menu", () -> "default".equals(anim("buttonsSprite")));
        }
    }

    @Test
    public void morePanelTogglesSoundAndOpensMailAndLinks() {
        enterMenu(this);
        recordMusic();
        tap(SOUND);
        // With the panel closed, the sound point does nothing, so ready stays true.
        assertTrue("closed panel ignores sound", GameMain.ready);
        tap(MORE);
        waitFor("panel open", () -> "more-open-soundon".equals(anim("moreButtonsSprite")));
        // GameMain.ready follows the sound toggle, and the recorder shows the menu music paused or
        // stopped, then played again.
        tap(SOUND);
        assertFalse(GameMain.ready);
        assertEquals(false, music);
        tap(SOUND);
        assertTrue(GameMain.ready);
        assertEquals(true, music);

        tap(FEEDBACK);
        // Feedback starts an ACTION_SEND mail intent with a fixed recipient and subject.
        Intent mail = nextIntent();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"support@game-studio.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Run Or Die v1 Android Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        tap(MORE_GAMES);
        // Both links are built on the server's base URL.
        assertEquals(server.baseUrl() + "/moreapps.php", nextIntent().getDataString());
        tap(STUDIO);
        assertEquals(server.baseUrl() + "/studiopage", nextIntent().getDataString());
        // All four events go in one runnable, so "more" lands while the more-games button's
        // animation is still playing.
        onGameThread(() -> { // "more" while the more-games button plays: the panel closes
            GameManager.instance.touchDown(MORE_GAMES[0], MORE_GAMES[1], 0, 0);
            GameManager.instance.touchUp(MORE_GAMES[0], MORE_GAMES[1], 0, 0);
            GameManager.instance.touchDown(MORE[0], MORE[1], 0, 0);
            GameManager.instance.touchUp(MORE[0], MORE[1], 0, 0);
        });
        // Checked right away, with no wait.
        assertEquals("more-close-soundon", anim("moreButtonsSprite"));
        // Gives the close animation time before the panel is opened again.
        idle(1500);
        tap(MORE);
        waitFor("panel open", () -> "more-open-soundon".equals(anim("moreButtonsSprite")));
        tap(MORE_GAMES);
        assertEquals("the panel's buttons answer again", server.baseUrl() + "/moreapps.php", nextIntent().getDataString());

        tap(MORE);
        waitFor("panel closed", () -> "more-close-soundon".equals(anim("moreButtonsSprite")));
        tap(FEEDBACK);
        idle(1500);
        // After 1.5 s no activity may have been started.
        assertEquals("closed panel ignores feedback", null, shadowOf(activity).getNextStartedActivity());
    }

    /** An earlier test's ad download may still fill the "start" spot: such an ad is closed. */
    private void closeStartAd() {
        // Takes one started intent per call and treats any intent as the ad.
        Intent ad = shadowOf(activity).getNextStartedActivity();
        if (ad != null) Robolectric.buildActivity(ServerSideAdActivity.class, ad).setup().get().onBackPressed();
    }

    private Intent nextIntent() {
        Intent[] got = new Intent[1];
        // The assignment inside the condition keeps the intent that ended the wait.
        waitFor("intent", () -> (got[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return got[0];
    }
}
