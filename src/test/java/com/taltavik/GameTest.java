/*
 * Starts a GameServer, passes its base URL to the game through the "server.url" system property,
 * builds AndroidLauncher with Robolectric and waits until a MenuView is the current controller.
 * Tests act on the game by posting work to the libGDX thread with onGameThread and waiting on a
 * latch. While they wait, waitFor keeps turning the main looper, so Android work the game posts
 * there (dialogs, started activities) still runs. Subclasses put saved state in place through
 * beforeStart, which runs after the server starts and before the launcher is built. Teardown exits
 * the app and waits until each "GLThread" alive has been there since before this start.
 */
package com.taltavik;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.badlogic.gdx.Gdx;
import com.taltavik.core.Controller;
import com.taltavik.gameplay.MenuView;
import com.taltavik.graphics.GameManager;
import com.taltavik.newgameproject.android.AndroidLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import server.GameServer;

/** Starts the game as the launcher does, with the stand-in server, and drives it as a player would. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    /**
     * Subclasses may use the server in beforeStart, because startGame has already started it by
     * then.
     */
    protected GameServer server;
    protected ActivityController<AndroidLauncher> controller;
    protected AndroidLauncher activity;
    /**
     * A snapshot of the GLThreads alive before this launch; stopGame treats any GLThread outside
     * it as this game's and waits for it to end.
     */
    private Set<Thread> earlierGameThreads;

    @Before
    public void startGame() throws Exception {
        server = new GameServer(0);
        server.start();
        // Set before the launcher is built, so the game started below reads this test's server
        // URL.
        System.setProperty("server.url", server.baseUrl());
        beforeStart();
        // Taken before the launcher is built, so threads left from earlier tests are not counted
        // as this game's.
        earlierGameThreads = gameThreads();
        // Without this reset the static could still hold an earlier test's MenuView, and the wait
        // below would pass before this launch reached its menu.
        com.taltavik.core.GameManager.currentCanvas = null; // the last test's screen is no sign of this game
        controller = Robolectric.buildActivity(AndroidLauncher.class).create().start().resume();
        activity = controller.get();
        waitFor("menu", () -> canvas() instanceof MenuView);
    }

    /** Runs before the launcher is built: tests that need saved progress write it here. */
    protected void beforeStart() throws Exception {
    }

    @After
    public void stopGame() {
        // A null Gdx.app means the libGDX app never came up, and an activity that is already
        // finishing needs no exit call. Both guards also let stopGame run a second time, as it
        // does when a test calls it itself before restarting.
        if (Gdx.app != null && !activity.isFinishing()) {
            Gdx.app.exit();
            waitFor("exit", () -> activity.isFinishing(), 10000);
        }
        // containsAll holds only once every GLThread alive now was alive before this start, so the
        // 20 s wait ends when this game's render thread has gone.
        waitFor("game thread end", () -> earlierGameThreads.containsAll(gameThreads()), 20000);
        server.stop();
    }

    private static Set<Thread> gameThreads() {
        // Threads are matched only by the exact name "GLThread".
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("GLThread")).collect(Collectors.toSet());
    }

    protected static Controller canvas() {
        // Reads the static of com.taltavik.core.GameManager, not the
        // com.taltavik.graphics.GameManager imported above.
        return com.taltavik.core.GameManager.currentCanvas;
    }

    protected void waitFor(String what, BooleanSupplier condition) {
        // The default limit is 30 s.
        waitFor(what, condition, 30000);
    }

    /** Turns the main looper while the game runs on its own thread, until the condition holds. */
    protected void waitFor(String what, BooleanSupplier condition, long millis) {
        // The condition is checked before any waiting, so one that already holds returns at once.
        // The assertion fails only after the wall-clock deadline has passed, and each miss costs
        // about 20 ms plus the looper work.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            idle(20);
        }
    }

    protected void idle(long millis) {
        // Idling both before and after the sleep runs main-looper tasks queued earlier and those
        // the game thread posts during the sleep, before the condition is checked again.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void frames(int count) {
        // Each empty runnable must be taken from the game's queue before the next is posted, so
        // the game thread goes through its queue count separate times.
        for (int i = 0; i < count; i++) onGameThread(() -> { });
    }

    /** Runs the action on the game's thread between two frames and waits for it. */
    protected void onGameThread(Runnable action) {
        // The latch is counted down in finally, so an action that throws still ends the wait. Its
        // exception stays on the game thread.
        CountDownLatch done = new CountDownLatch(1);
        Gdx.app.postRunnable(() -> {
            try {
                action.run();
            } finally {
                done.countDown();
            }
        });
        // The wait goes through waitFor rather than await, so the main looper keeps turning in
        // case the action needs main-thread work. The limit is 10 s.
        waitFor("game thread", () -> done.getCount() == 0, 10000);
    }

    protected void press(int x, int y) {
        // Pointer 0 and button 0, at screen coordinates passed unchanged to the graphics
        // GameManager.
        onGameThread(() -> GameManager.instance.touchDown(x, y, 0, 0));
    }

    protected void release(int x, int y) {
        onGameThread(() -> GameManager.instance.touchUp(x, y, 0, 0));
    }

    protected void tap(int x, int y) {
        press(x, y);
        // Two frames between press and release, and after it, let the game handle each event in
        // its own frame.
        frames(2);
        release(x, y);
        frames(2);
    }

    protected void drag(int x1, int y1, int x2, int y2) {
        press(x1, y1);
        for (int i = 1; i <= 8; i++) {
            // Integer division puts the steps evenly and ends exactly on the target: from 0 to 100
            // the drags go to 12, 25, 37, 50, 62, 75, 87 and 100.
            int x = x1 + (x2 - x1) * i / 8, y = y1 + (y2 - y1) * i / 8;
            onGameThread(() -> GameManager.instance.touchDragged(x, y, 0));
        }
        release(x2, y2);
        frames(2);
    }

    /** Waits for the game's dialog and clicks the button with the given text (an EditText gets the input first). */
    protected String answerDialog(String button, String input) {
        // Both parts are needed: the latest dialog may be one already dismissed, which no longer
        // counts until it is shown again.
        waitFor("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder text = new StringBuilder();
        // A one-element array lets the recursive walk hand back the button it found.
        View[] found = new View[1];
        walk(dialog.getWindow().getDecorView(), text, button, input, found);
        // The collected text, which includes button labels because Button is a TextView, goes into
        // the failure message and is also what the method returns.
        assertTrue("no button " + button + " in " + text, found[0] != null);
        found[0].performClick();
        // Lets the main looper handle what the click posted before the caller goes on.
        idle(50);
        return text.toString();
    }

    private void walk(View view, StringBuilder text, String button, String input, View[] found) {
        // With a null input, text fields keep their current text.
        if (view instanceof EditText && input != null) ((EditText) view).setText(input);
        if (view instanceof android.widget.TextView) text.append(((android.widget.TextView) view).getText()).append('|');
        // Depth-first, so if several buttons carry the same text, the last one visited is clicked.
        if (view instanceof Button && ((Button) view).getText().toString().equals(button)) found[0] = view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                walk(((ViewGroup) view).getChildAt(i), text, button, input, found);
            }
        }
    }
}
