/*
 * Bridges the libGDX application lifecycle and input events to the static core game in
 * com.taltavik.core.GameManager. create resets shared static state, builds the core game and
 * caches the world and UI camera matrices. render then advances the core game in fixed 16 ms steps
 * and paints the current canvas twice, first with the world matrix and then with the UI matrix.
 * Touch callbacks scale device pixels to an 800x480 virtual screen before handing them to the
 * canvas and to an optional GestureTracker. Key callbacks turn a fixed set of keys into numeric
 * action codes, and every call into the canvas is wrapped so an exception is logged and reported
 * instead of ending the frame or event.
 */
package com.taltavik.graphics;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.taltavik.core.EntityManager;
import com.taltavik.core.WorldState;
import com.taltavik.gameplay.Collectible;
import com.taltavik.gameplay.GameMain;
import com.taltavik.gameplay.MenuView;
import com.taltavik.gameplay.SceneEntry;

import java.util.Random;

/**
 * create registers this object as its own input processor, so libGDX delivers both lifecycle and
 * input callbacks to the same instance.
 */
final public class GameManager extends ApplicationAdapter implements InputProcessor {
    /**
     * Set in create to the id of the thread that ran create.
     */
    public static long mainThreadId;
    /**
     * Overwritten by every construction, so it always refers to the newest instance.
     */
    public static GameManager instance;
    /**
     * While loadingScreen is true and running is false, render skips canvas painting and shows a
     * wait screen. loadingStarted makes the core pause happen only once per loading phase.
     */
    public static boolean loadingScreen = false;
    public static boolean loadingStarted = false;
    /**
     * Optional: every use is guarded by a null check, so swipe detection stays off until something
     * assigns a tracker.
     */
    public GestureTracker gestureTracker;
    /**
     * Last size passed to resize. The touch handlers divide by these values to reach virtual
     * coordinates.
     */
    int viewWidth;
    int viewHeight;
    /**
     * Wall-clock time of the previous render, and the milliseconds not yet consumed by 16 ms
     * update steps.
     */
    long lastFrameTime;
    long frameAccumulator;
    /**
     * Set in create to the cameras' own combined matrices.
     */
    private Matrix4 projectionMatrix;
    private Matrix4 guiMatrix;
    /**
     * Frame-rate overlay state: fps is the last published average, while frameSum and frameCount
     * accumulate within the current window.
     */
    private int fps;
    private int frameSum;
    private int frameCount;
    private long lastFrameMillis;
    public SkeletonRenderer skeletonRenderer;
    public PolygonSpriteBatch spriteBatch;
    public com.taltavik.core.GameManager currentGame;
    private final int bufferSizeA = 6;
    private final int bufferSizeB = 10;
    /**
     * keyDown passes these values to the core keyPressed.
     */
    public final int actionCode101 = 101;
    public final int actionCode102 = 102;
    public final int actionCode103 = 103;
    public final int actionCode104 = 104;
    public final int actionCode105 = 105;
    public final int actionCode106 = 106;
    public final int actionCode107 = 107;
    public final int actionCode108 = 108;
    public final int actionCode109 = 109;
    public final int actionCode110 = 110;
    public final int actionCode111 = 111;
    public final int actionCode112 = 112;
    public final int actionCode113 = 113;
    public final int actionCode114 = 114;
    public final int actionCode115 = 115;
    public final int actionCode116 = 116;
    public final int actionCode117 = 117;
    public final int actionCode150 = 150;
    public final int actionCode151 = 151;
    public final int actionCode152 = 152;
    public final int actionCode153 = 153;
    public final int actionCode154 = 154;
    public final int actionCode155 = 155;
    public final int actionCode156 = 156;
    private long fpsWindowStart = 0L;
    /**
     * When true, render draws the frame rate and the batch's render call count during the UI pass.
     */
    public boolean showFps = false;
    boolean initialized;
    public boolean debugMode = false;
    public Random random;
    /**
     * When true, render stops calling the core update itself, and UpdateThread loops on the core
     * update for as long as it stays true.
     */
    public boolean running;
    boolean paused;
    public boolean exitRequested;
    /**
     * Length in milliseconds of one fixed update step.
     */
    final int frameStep = 16;
    float[] tempVector;
    int lastTouchedIndex;
    public PlatformApi platform;

    /**
     * Only stores state. Graphics and input setup wait for create, which libGDX calls once the
     * application has started.
     */
    public GameManager(PlatformApi platApi) {
        initialized = false;
        random = new Random();
        running = false;
        paused = false;
        exitRequested = false;
        tempVector = new float[3];
        lastTouchedIndex = -1;
        instance = this;
        platform = platApi;
    }

    /**
     * Forwards a dialog request to the platform layer and returns the int it reports.
     */
    public final int queryPlatform(String s, String s1, String ss[]) {
        return platform.showDialog(s, s1, ss);
    }

    @Override
    public final void create() {
        // Recorded before anything else so other code can tell whether it runs on the thread that
        // called create.
        mainThreadId = Thread.currentThread().getId();
        Gdx.input.setInputProcessor(this);
        spriteBatch = new PolygonSpriteBatch();
        skeletonRenderer = new SkeletonRenderer();
        // The skeleton renderer blends with straight, non-premultiplied alpha.
        skeletonRenderer.setPremultipliedAlpha(false);
        // Static fields keep their values for the life of the class, not of this object, so flags
        // and counters are set back to their starting values here.
        loadingScreen = false;
        loadingStarted = false;
        Bitmap2.init();
        MusicTrack.resetCount();
        SoundClip.resetCount();
        Log.level = 255;
        PreferenceStore.preferences = Gdx.app.getPreferences("com.taltavik.runordie");
        WorldState.initPools();
        // The core game's static fields are cleared before a new core instance is built, so
        // instance, cameraSetup and currentCanvas start out null.
        com.taltavik.core.GameManager.instance = null;
        com.taltavik.core.GameManager.screenHeight = 0;
        com.taltavik.core.GameManager.screenWidth = 0;
        com.taltavik.core.GameManager.isTablet = false;
        com.taltavik.core.GameManager.frameRate = 1;
        com.taltavik.core.GameManager.cameraSetup = null;
        com.taltavik.core.GameManager.currentCanvas = null;
        com.taltavik.core.GameManager.hasUuid = false;
        com.taltavik.core.GameManager.uuidSeed = "";
        com.taltavik.core.GameManager.uuid = "";
        EntityManager.reset();
        SceneEntry.resetAutoClick();
        GameMain.resetStartFlags();
        Collectible.resetIndex();
        MenuView.resetFirstVisit();
        currentGame = new com.taltavik.core.GameManager();
        // Called a second time after the core game is built, so EntityManager ends create in
        // whatever state reset leaves, regardless of what construction did.
        EntityManager.reset();
        platform.startService();
        // cameraSetup was cleared above, so these lines rely on the core constructor or
        // startService having set it again. A libGDX Camera updates its combined matrix in place,
        // so keeping the reference follows later camera updates.
        projectionMatrix = com.taltavik.core.GameManager.cameraSetup.worldCamera.combined;
        guiMatrix = com.taltavik.core.GameManager.cameraSetup.uiCamera.combined;
        // A failure in GameMain.initialize is logged and reported but not rethrown, so create
        // still returns and render keeps running.
        try {
            GameMain.initialize();
        } catch (Exception exception) {
            Log.error("GameManager->startGame", exception);
            PlatformService.reportError("GameManager->startGame", exception);
        }
    }

    @Override
    public final boolean keyTyped(char c) {
        return false;
    }

    /**
     * Arrow keys map to 116 left, 117 right, 114 up and 115 down. A, S, D and W map to 150 to 153,
     * and J, K and L map to 154 to 156. Digit 0 maps to 113 and digits 1 to 9 map to 104 to 112.
     * Returns true for every key, so the event counts as handled even when no code is sent.
     */
    @Override
    public final boolean keyDown(int code) {
        if (code == Keys.DPAD_LEFT) {
            com.taltavik.core.GameManager.keyPressed(actionCode116);
        }
        if (code == Keys.DPAD_RIGHT) {
            com.taltavik.core.GameManager.keyPressed(actionCode117);
        }
        if (code == Keys.DPAD_UP) {
            com.taltavik.core.GameManager.keyPressed(actionCode114);
        }
        if (code == Keys.DPAD_DOWN) {
            com.taltavik.core.GameManager.keyPressed(actionCode115);
        }
        if (code == Keys.A) {
            com.taltavik.core.GameManager.keyPressed(actionCode150);
        }
        if (code == Keys.S) {
            com.taltavik.core.GameManager.keyPressed(actionCode151);
        }
        if (code == Keys.D) {
            com.taltavik.core.GameManager.keyPressed(actionCode152);
        }
        if (code == Keys.W) {
            com.taltavik.core.GameManager.keyPressed(actionCode153);
        }
        if (code == Keys.J) {
            com.taltavik.core.GameManager.keyPressed(actionCode154);
        }
        if (code == Keys.K) {
            com.taltavik.core.GameManager.keyPressed(actionCode155);
        }
        if (code == Keys.L) {
            com.taltavik.core.GameManager.keyPressed(actionCode156);
        }
        if (code == Keys.NUM_0) {
            com.taltavik.core.GameManager.keyPressed(actionCode113);
        }
        if (code == Keys.NUM_1) {
            com.taltavik.core.GameManager.keyPressed(actionCode104);
        }
        if (code == Keys.NUM_2) {
            com.taltavik.core.GameManager.keyPressed(actionCode105);
        }
        if (code == Keys.NUM_3) {
            com.taltavik.core.GameManager.keyPressed(actionCode106);
        }
        if (code == Keys.NUM_4) {
            com.taltavik.core.GameManager.keyPressed(actionCode107);
        }
        if (code == Keys.NUM_5) {
            com.taltavik.core.GameManager.keyPressed(actionCode108);
        }
        if (code == Keys.NUM_6) {
            com.taltavik.core.GameManager.keyPressed(actionCode109);
        }
        if (code == Keys.NUM_7) {
            com.taltavik.core.GameManager.keyPressed(actionCode110);
        }
        if (code == Keys.NUM_8) {
            com.taltavik.core.GameManager.keyPressed(actionCode111);
        }
        if (code == Keys.NUM_9) {
            com.taltavik.core.GameManager.keyPressed(actionCode112);
        }
        return true;
    }

    @Override
    public final boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    /**
     * For example, on a 1280x720 view a pointer at (640, 360) becomes (400, 240). The point goes
     * to the canvas first and then to the gesture tracker, which is fed even when the canvas call
     * threw.
     */
    @Override
    public final boolean touchDragged(int ptrX, int ptrY, int ptrId) {
        // Scale screen coordinates to the 800x480 virtual screen
        int xCor = (int) ((float) (ptrX * 800) / viewWidth);
        int yCor = (int) ((float) (ptrY * 480) / viewHeight);
        try {
            if (com.taltavik.core.GameManager.currentCanvas != null) {
                com.taltavik.core.GameManager.currentCanvas.pointerDragged(ptrId, xCor, yCor);
            } else {
                Log.log("Game.pointerDragged:->currentCanvas null", (short) 1);
            }
        } catch (Exception exception) {
            Log.error("GameManager->pointerDragged", exception);
            PlatformService.reportError("GameManager->pointerDragged", exception);
        }
        if (gestureTracker != null) {
            gestureTracker.recordPoint(ptrId, xCor, yCor);
        }
        return true;
    }

    /**
     * Uses the same scaling as touchDragged. buildUuid sits inside the try after the canvas call,
     * so a canvas exception also skips it.
     */
    @Override
    public final boolean touchDown(int ptrX, int ptrY, int ptrId, int actionIdx) {
        int xCor = (int) ((float) (ptrX * 800) / viewWidth);
        int yCor = (int) ((float) (ptrY * 480) / viewHeight);
        try {
            if (com.taltavik.core.GameManager.currentCanvas != null) {
                com.taltavik.core.GameManager.currentCanvas.pointerPressed(ptrId, xCor, yCor);
            } else {
                Log.log("Game.pointerPressed:->currentCanvas null", (short) 1);
            }
            com.taltavik.core.GameManager.buildUuid(xCor, yCor);
        } catch (Exception exception) {
            Log.error("GameManager->pointerPressed", exception);
            PlatformService.reportError("GameManager->pointerPressed", exception);
        }
        // A pointer that finds all four slots taken (findSlot returns -1) is not tracked.
        if (gestureTracker != null && gestureTracker.findSlot(ptrId) != -1) {
            // A new press clears any earlier swipe flag for this pointer so a fresh swipe can
            // fire.
            gestureTracker.swipeFired[gestureTracker.findSlot(ptrId)] = false;
            gestureTracker.recordPoint(ptrId, xCor, yCor);
        }
        return true;
    }

    /**
     * Viewports are updated only when currentGame is set, which create does after cameraSetup is
     * in place. The size is stored either way for touch scaling.
     */
    @Override
    public final void resize(int width, int height) {
        if (currentGame != null) {
            com.taltavik.core.GameManager.cameraSetup.worldViewport.update(width, height);
            com.taltavik.core.GameManager.cameraSetup.uiViewport.update(width, height);
        }
        viewWidth = width;
        viewHeight = height;
    }

    /**
     * Runs once per libGDX frame: a fixed-step update loop first, then drawing.
     */
    @Override
    public final void render() {
        final long presentTime = System.currentTimeMillis();
        long deltaTime = presentTime - lastFrameTime;
        lastFrameTime = presentTime;
        // Long gaps, including the first frame when lastFrameTime is still 0, count as one 16 ms
        // step instead of a burst of catch-up updates. For example, a 40 ms frame runs two steps
        // and leaves 8 ms for the next frame, while a 200 ms gap runs just one step.
        if (deltaTime > 80L) {
            deltaTime = frameStep;
        }
        frameAccumulator = frameAccumulator + deltaTime;
        while (frameAccumulator >= frameStep) {
            // During loading, each step only pauses the core game the first time, and core updates
            // and swipe checks are suspended.
            if (loadingScreen && !running) {
                if (!loadingStarted) {
                    com.taltavik.core.GameManager.pause();
                    loadingStarted = true;
                }
            } else {
                // When running is true, UpdateThread drives the core update instead, but swipe
                // checks still happen here on the render thread.
                if (!running) {
                    com.taltavik.core.GameManager.update();
                }
                if (gestureTracker != null) {
                    gestureTracker.checkSwipes();
                }
            }
            frameAccumulator = (frameAccumulator - frameStep);
        }
        // The wait screen fills the 800x480 area and centres its text on (400, 240).
        if (loadingScreen && !running) {
            spriteBatch.begin();
            Bitmap2.fillRect(spriteBatch, 0, 0, 800, 480, 0, 255);
            Bitmap2.drawText(spriteBatch, "Please wait...", 400 - (Bitmap2.measureText("Please wait...") / 2), (240 - (Bitmap2.getLineHeight() / 2)), 255, 255, 255);
        } else {
            spriteBatch.begin();
            spriteBatch.setProjectionMatrix(projectionMatrix);
            PolygonSpriteBatch worldBatch = spriteBatch;
            try {
                // With no canvas, the screen is cleared and a message is centred horizontally on
                // the core screen size.
                if (com.taltavik.core.GameManager.currentCanvas != null) {
                    com.taltavik.core.GameManager.currentCanvas.paint(worldBatch);
                } else {
                    Log.log("Game.paint:->currentCanvas null", (short) 1);
                    Bitmap2.clearScreen();
                    Bitmap2.drawText(worldBatch, "Please wait", com.taltavik.core.GameManager.screenWidth / 2 - Bitmap2.measureText("Please wait") / 2, com.taltavik.core.GameManager.screenHeight / 2, 0, 0, 0);
                }
            } catch (Exception exception) {
                Log.error("GameManager->paint", exception);
                PlatformService.reportError("GameManager->paint", exception);
            }
            // Changing the matrix while the batch is drawing flushes the world geometry queued so
            // far, so that geometry keeps the world camera while the GUI is drawn with the UI
            // camera.
            spriteBatch.setProjectionMatrix(guiMatrix);
            PolygonSpriteBatch hudBatch = spriteBatch;
            // paintGUI has its own try, so a failure in paint does not skip the GUI pass.
            try {
                if (com.taltavik.core.GameManager.currentCanvas != null) {
                    com.taltavik.core.GameManager.currentCanvas.paintGUI(hudBatch);
                } else {
                    Log.log("Game.paintGUI:->currentCanvas null", (short) 1);
                }
            } catch (Exception exception) {
                Log.error("GameManager->paintGUI", exception);
                PlatformService.reportError("GameManager->paintGUI", exception);
            }
            PolygonSpriteBatch batcher = spriteBatch;
            if (showFps) {
                long now = System.currentTimeMillis();
                // Adds this frame's instantaneous rate, e.g. a 20 ms frame adds 50; the average is
                // published about once a second. Two frames in the same millisecond count as 1 ms
                // apart.
                frameSum = (int) (frameSum + 1000f / Math.max(1, now - lastFrameMillis));
                frameCount++;
                lastFrameMillis = now;
                if ((now - fpsWindowStart) > 1000) {
                    // With frames of 20, 20 and 25 ms, the sum is 50 + 50 + 40 = 140 over 3
                    // frames, which publishes 46 after integer division.
                    fps = frameSum / frameCount;
                    frameSum = 0;
                    frameCount = 0;
                    fpsWindowStart = now;
                }
                Bitmap2.drawText(batcher, "fps: " + fps, 0, 0, 255, 0, 0);
                // rc is the batch's count of render calls since its last begin.
                Bitmap2.drawText(batcher, "rc: "
                        + batcher.renderCalls, 0,
                        Bitmap2.getLineHeight(),
                        255,
                        0,
                        0);
            }
        }
        // Finish the batch: flush pending vertices and restore the GL state
        spriteBatch.end();
    }

    /**
     * Every key that keyDown maps is released through the same call, which carries no code, so the
     * core game is not told which key went up.
     */
    @Override
    public final boolean keyUp(int code) {
        if (code == Keys.DPAD_LEFT) {
            com.taltavik.core.GameManager.keyReleased();
        }
        if (code == Keys.DPAD_RIGHT) {
            com.taltavik.core.GameManager.keyReleased();
        }
        if (code == Keys.DPAD_UP) {
            com.taltavik.core.GameManager.keyReleased();
        }
        if (code == Keys.DPAD_DOWN) {
            com.taltavik.core.GameManager.keyReleased();
        }
        if (code == Keys.A) {
            com.taltavik.core.GameManager.keyReleased();
        }
        if (code == Keys.S) {
            com.taltavik.core.GameManager.keyReleased();
        }
        if (code == Keys.D) {
            com.taltavik.core.GameManager.keyReleased();
        }
        if (code == Keys.W) {
            com.taltavik.core.GameManager.keyReleased();
        }
        if (code == Keys.J) {
            com.taltavik.core.GameManager.keyReleased();
        }
        if (code == Keys.K) {
            com.taltavik.core.GameManager.keyReleased();
        }
        if (code == Keys.L) {
            com.taltavik.core.GameManager.keyReleased();
        }
        if (code == Keys.NUM_0) {
            com.taltavik.core.GameManager.keyReleased();
        }
        if (code == Keys.NUM_1) {
            com.taltavik.core.GameManager.keyReleased();
        }
        if (code == Keys.NUM_2) {
            com.taltavik.core.GameManager.keyReleased();
        }
        if (code == Keys.NUM_3) {
            com.taltavik.core.GameManager.keyReleased();
        }
        if (code == Keys.NUM_4) {
            com.taltavik.core.GameManager.keyReleased();
        }
        if (code == Keys.NUM_5) {
            com.taltavik.core.GameManager.keyReleased();
        }
        if (code == Keys.NUM_6) {
            com.taltavik.core.GameManager.keyReleased();
        }
        if (code == Keys.NUM_7) {
            com.taltavik.core.GameManager.keyReleased();
        }
        if (code == Keys.NUM_8) {
            com.taltavik.core.GameManager.keyReleased();
        }
        if (code == Keys.NUM_9) {
            com.taltavik.core.GameManager.keyReleased();
        }
        return true;
    }

    /**
     * A release ends the gesture: the last point is recorded, swipes are checked once more, and
     * the slot is then freed for another pointer.
     */
    @Override
    public final boolean touchUp(int ptrX, int ptrY, int ptrId, int actionIdx) {
        int xCor = (int) ((float) (ptrX * 800) / viewWidth);
        int yCor = (int) ((float) (ptrY * 480) / viewHeight);
        try {
            if (com.taltavik.core.GameManager.currentCanvas != null) {
                com.taltavik.core.GameManager.currentCanvas.pointerReleased(ptrId, xCor, yCor);
            } else {
                Log.log("Game.pointerReleased:->currentCanvas null", (short) 1);
            }
        } catch (Exception exception) {
            Log.error("GameManager->pointerReleased", exception);
            PlatformService.reportError("GameManager->pointerReleased", exception);
        }
        if (gestureTracker != null && gestureTracker.findSlot(ptrId) != -1) {
            gestureTracker.recordPoint(ptrId, xCor, yCor);
            gestureTracker.checkSwipes();
            // Looked up again because checkSwipes may already have freed the slot. In that case
            // findSlot claims a free one, which the lines below clear again.
            int slot = gestureTracker.findSlot(ptrId);
            gestureTracker.headIndex[slot] = 0;
            gestureTracker.tailIndex[slot] = -1;
            gestureTracker.lastTime[slot] = 0L;
            gestureTracker.pointerIds[slot] = -1;
        }
        return true;
    }

    /**
     * Sets paused and forwards the pause to the core game once it exists.
     */
    @Override
    public final void pause() {
        paused = true;
        if (currentGame != null) {
            com.taltavik.core.GameManager.pause();
        }
    }

    @Override
    public final boolean scrolled(float amountX, float amountY) {
        return false;
    }

    @Override
    public final boolean touchCancelled(int ptrX, int ptrY, int ptrId, int button) {
        return false;
    }

    /**
     * Only the canvas is resumed here. Unlike pause, nothing is sent to the core game's static
     * methods.
     */
    @Override
    public final void resume() {
        paused = false;
        if (currentGame != null) {
            try {
                if (com.taltavik.core.GameManager.currentCanvas != null) {
                    com.taltavik.core.GameManager.currentCanvas.resume();
                } else {
                    Log.log("Game.resume:->currentCanvas null", (short) 1);
                }
            } catch (Exception exception) {
                Log.error("GameManager->resume", exception);
                PlatformService.reportError("GameManager->resume", exception);
            }
        }
    }

    /**
     * The platform service is stopped and given 100 ms before libGDX is asked to exit.
     */
    public final void exitGame() {
        platform.stopService();
        PlatformService.sleepThread(100);
        Gdx.app.exit();
    }

    public final String getAppLabel() {
        return platform.getAppLabel();
    }

    public final String getVersionCode() {
        return platform.getVersionCode();
    }
}
