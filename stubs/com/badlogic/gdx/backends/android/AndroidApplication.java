// Stand-in for libGDX's Android backend AndroidApplication (gdx-backend-android), which needs
// OpenGL ES through EGL. It is an Activity that runs the ApplicationListener on libGDX's LWJGL3
// backend, in an 800x480 window on its own thread: the window is the phone's screen, its mouse the
// touch screen and its Escape key the back key. As on Android, the listener's pause and resume run
// on the GL thread (onPause waits for the pause), the first resume is not passed on, and the
// activity finishes when the window is closed or Gdx.app.exit() is called.
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Net;

public class AndroidApplication extends Activity {
    private final Object lock = new Object();
    private ApplicationListener listener;
    private Lwjgl3ApplicationConfiguration windowConfig;
    private volatile Application app;
    private boolean running, pauseRequested, resumeRequested, paused;
    private boolean firstResume = true;

    public View initializeForView(ApplicationListener listener, AndroidApplicationConfiguration config) {
        this.listener = listener;
        windowConfig = new Lwjgl3ApplicationConfiguration();
        windowConfig.setTitle(String.valueOf(getTitle()));
        windowConfig.setWindowedMode(800, 480);
        windowConfig.setResizable(false);
        windowConfig.setForegroundFPS(60);
        // Preferences live in the app's private storage, as SharedPreferences do.
        windowConfig.setPreferencesConfig(getFilesDir().getAbsolutePath() + "/gdx-prefs/", Files.FileType.Absolute);
        running = true;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Returns when the window is closed or Gdx.app.exit() is called.
                    new Lwjgl3Application(new Surface(), windowConfig);
                } catch (Throwable t) {
                    t.printStackTrace();
                } finally {
                    synchronized (lock) {
                        running = false;
                        lock.notifyAll();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) finish();
                        }
                    });
                }
            }
        }, "GLThread");
        thread.setDaemon(true);
        thread.start();
        return new View(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            return;
        }
        synchronized (lock) {
            resumeRequested = true;
        }
    }

    @Override
    protected void onPause() {
        synchronized (lock) {
            pauseRequested = true;
            long end = System.currentTimeMillis() + 4000;
            try {
                while (running && pauseRequested && System.currentTimeMillis() < end) {
                    lock.wait(Math.max(1, end - System.currentTimeMillis()));
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (isFinishing()) stop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        stop();
        super.onDestroy();
    }

    private void stop() {
        if (app != null) app.exit();
    }

    /** Runs on the GL thread: passes the activity's pause and resume on, and renders while not paused. */
    private final class Surface implements ApplicationListener {
        @Override
        public void create() {
            app = Gdx.app;
            // Links open as ACTION_VIEW intents, as the Android backend opens them.
            Gdx.net = new Lwjgl3Net(windowConfig) {
                @Override
                public boolean openURI(final String uri) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
                        }
                    });
                    return true;
                }
            };
            listener.create();
        }

        @Override
        public void resize(int width, int height) {
            listener.resize(width, height);
        }

        @Override
        public void render() {
            boolean resume, pause;
            synchronized (lock) {
                resume = resumeRequested;
                pause = pauseRequested;
                resumeRequested = false;
            }
            if (resume) resume();
            // As on Android, a frame that finds a pause requested pauses instead of rendering.
            if (pause) {
                pause();
                synchronized (lock) {
                    pauseRequested = false;
                    lock.notifyAll();
                }
            }
            if (!paused) {
                listener.render();
                if (Gdx.input.isKeyJustPressed(Input.Keys.ESCAPE)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onBackPressed();
                        }
                    });
                }
            }
        }

        /** Also called by the LWJGL3 backend when the window is minimised or closed. */
        @Override
        public void pause() {
            if (!paused) {
                paused = true;
                listener.pause();
            }
        }

        @Override
        public void resume() {
            if (paused) {
                paused = false;
                listener.resume();
            }
        }

        @Override
        public void dispose() {
            listener.dispose();
        }
    }
}
