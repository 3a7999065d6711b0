package com.taltavik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.taltavik.admanager.implementations.ServerSideAdActivity;
import com.taltavik.newgameproject.android.AndroidLauncher;
import com.taltavik.utils.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedLooper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import server.GameServer;

/**
 * The start (README): runs the game from its launcher as a phone would, against the stand-in server. The game
 * shows in its window; the console plays the phone's part for the Android UI the window can't show: dialogs,
 * the server-side ad and opened links. Typing "back" presses the back key. Run by the Maven profile "start".
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    /**
     * Filled by the reader thread. The main loop polls it without blocking, and ask() blocks on
     * it.
     */
    private final BlockingQueue<String> input = new LinkedBlockingQueue<>();
    private ActivityController<AndroidLauncher> launcher;

    @Test
    public void play() throws Exception {
        GameServer server = new GameServer(0);
        server.start();
        // Set before the launcher is built, so every URL resolved through ServerAddress points at
        // this server.
        System.setProperty("server.url", server.baseUrl());
        Thread reader = new Thread(() -> {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
                for (String line; (line = in.readLine()) != null; ) input.add(line.trim());
            } catch (Exception ignored) {
            }
        });
        // A daemon, so a read blocked on the console does not keep the JVM alive after the game
        // ends.
        reader.setDaemon(true);
        reader.start();
        System.out.println("== Game server at " + server.baseUrl() + ". Type 'back' and Enter for the back key.");
        // The game's store is kept between starts in target/game-data (delete it to start afresh).
        File store = new File("target/game-data").getAbsoluteFile();
        store.mkdirs();
        // The app's files/gdx-prefs path is linked to the store, so data written there lands in
        // the store and survives between runs.
        Files.createSymbolicLink(new File(RuntimeEnvironment.getApplication().getFilesDir(), "gdx-prefs").toPath(), store.toPath());
        launcher = Robolectric.buildActivity(AndroidLauncher.class).create().start().resume();
        Activity game = launcher.get();
        // Each pass runs pending main-looper tasks, then answers dialogs, handles started
        // activities and reads console input.
        while (!game.isFinishing()) {
            shadowOf(Looper.getMainLooper()).idle();
            // The game shows the same Dialog again for each question: every showing is answered.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) answer(dialog);
            Intent started = shadowOf(game).getNextStartedActivity();
            if (started != null) show(started);
            // Each pass takes one console line, and any line other than "back" is dropped here.
            if ("back".equals(input.poll())) game.onBackPressed();
            ((ShadowPausedLooper) shadowOf(Looper.getMainLooper())).poll(20); // until the game posts a task, at most 20 ms
        }
        server.stop();
        System.out.println("== The game has ended.");
    }

    private String ask(String question) throws InterruptedException {
        System.out.println(question);
        return input.take();
    }

    /** Prints the dialog's title, text and buttons, takes the field's text and the chosen button from the console. */
    private void answer(Dialog dialog) throws InterruptedException {
        List<View> views = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), views);
        System.out.println("== Dialog: " + shadowOf(dialog).getTitle());
        List<Button> buttons = new ArrayList<>();
        for (View view : views) {
            // EditText and Button both extend TextView, so they must be tested before the plain
            // TextView case.
            if (view instanceof EditText) {
                ((EditText) view).setText(ask("   [text field] type the text:"));
            } else if (view instanceof Button) {
                buttons.add((Button) view);
            } else if (view instanceof TextView) {
                System.out.println("   " + ((TextView) view).getText());
            }
        }
        for (int i = 0; i < buttons.size(); i++) System.out.println("   " + (i + 1) + ") " + buttons.get(i).getText());
        int choice = -1;
        // The prompt repeats until the number is between 1 and the button count, and non-numbers
        // count as -1. A dialog with no buttons never leaves this loop.
        while (choice < 0 || choice >= buttons.size()) {
            try {
                choice = Integer.parseInt(ask("   choose a button by its number:")) - 1;
            } catch (NumberFormatException e) {
                choice = -1;
            }
        }
        buttons.get(choice).performClick();
    }

    private static void collect(View view, List<View> views) {
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), views);
        }
    }

    /** Links are printed; the server-side ad is shown on the console and tapped as the user says. */
    private void show(Intent intent) throws InterruptedException {
        // Intents without a component, such as opened links, and any other activity are only
        // printed.
        if (intent.getComponent() == null || !intent.getComponent().getClassName().equals(ServerSideAdActivity.class.getName())) {
            System.out.println("== Opened: " + intent.getAction() + " " + intent.getDataString() + " " + intent.getExtras());
            return;
        }
        // The ad's activity comes in front: the game's activity is paused until the ad has closed.
        launcher.pause();
        Activity ad = Robolectric.buildActivity(ServerSideAdActivity.class, intent).setup().get();
        View view = ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
        int width = DeviceUtils.getScreenWidth(), height = DeviceUtils.getScreenHeight();
        // The view is laid out and drawn at screen size so it has real bounds, and the tap at its
        // centre then lands inside it.
        view.layout(0, 0, width, height);
        view.draw(new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));
        System.out.println("== Ad: " + intent.getStringExtra("text") + " (" + intent.getStringExtra("clickUrl") + ")");
        if (ask("   'open' it, or anything else to close it:").equals("open")) {
            long now = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
            // The link is started from the game's activity, so it is read from there rather than
            // from the ad's activity.
            Intent link = shadowOf(game()).getNextStartedActivity();
            if (link != null) System.out.println("== Opened: " + link.getDataString());
        } else {
            ad.onBackPressed();
        }
        launcher.resume();
    }

    private static Activity game() {
        return com.taltavik.launch.hook.LaunchHook.activity;
    }
}
