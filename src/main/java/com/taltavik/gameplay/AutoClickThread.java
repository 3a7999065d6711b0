/*
 * Runs a background loop that moves the current story scene forward on its own while
 * SceneEntry.autoClickEnabled stays true. Every 500 ms it checks whether the scene is ready. Any
 * dialog marked done counts as ready; otherwise the scene id decides, by an animation name, by a
 * paused dialog on the current dialogIndex, or with no condition at all. When the check passes, it
 * clears autoClickPending, waits 1500 ms and only then presses, so code that sets autoClickPending
 * or clears autoClickEnabled during that wait stops the press. An exception ends the loop and is
 * logged.
 */
package com.taltavik.gameplay;

import com.taltavik.graphics.Log;
import com.taltavik.graphics.PlatformService;

final class AutoClickThread extends Thread {
    @Override
    public final void run() {
        try {
            // Scene 1011 gets a press at once with no delay; any other scene first waits 1500 ms
            // before polling starts.
            if (StoryScene.currentScene.sceneId == 1011) {
                if (StoryScene.instance != null && StoryScene.currentScene != null) {
                    StoryScene.instance.pointerPressed(0, 0, 0);
                }
            } else {
                PlatformService.sleepThread(1500);
            }
            // Polls until other code clears autoClickEnabled; SceneEntry.startAutoClick sets it
            // true before it starts this thread.
            while (SceneEntry.autoClickEnabled) {
                PlatformService.sleepThread(500);
                // The scene is read again on each pass, because a press can make a different entry
                // StoryScene.currentScene.
                SceneEntry sceneEntry = StoryScene.currentScene;
                // A finished dialog counts as ready; otherwise each scene has its own condition
                boolean composites = false;
                // composites ends up true if at least one dialog has isDone; the loop does not
                // stop early, and no later dialog sets it back to false.
                for (int i = 0; i < sceneEntry.dialogs.items.size(); ++i) {
                    if (!((TextWrapper) sceneEntry.dialogs.get(i)).isDone) continue;
                    composites = true;
                }
                if (!composites) {
                    // Scenes 1011 and 1081 are always ready. 1012, 1014, 1021 and 1072 wait for a
                    // named animation on sceneData. 1013, 1041, 1061, 1031, 1051 and 2061 wait for
                    // a dialog whose lineIndex equals dialogIndex and that is paused, the same
                    // test advanceDialog uses. Any other id stays not ready and logs a failure on
                    // each pass.
                    if (sceneEntry.sceneId == 1011) {
                        composites = true;
                    } else if (sceneEntry.sceneId == 1012) {
                        // For example, scene 1012 becomes ready only once its Spine animation has
                        // switched to "loop".
                        composites = sceneEntry.sceneData.currentAnimation.equals("loop");
                    } else if (sceneEntry.sceneId == 1013) {
                        for (int i = 0; i < sceneEntry.dialogs.items.size(); ++i) {
                            TextWrapper textWrapper = (TextWrapper) sceneEntry.dialogs.get(i);
                            if (textWrapper.lineIndex != sceneEntry.dialogIndex || !textWrapper.isPaused)
                                continue;
                            composites = true;
                        }
                    } else if (sceneEntry.sceneId == 1014) {
                        composites = sceneEntry.sceneData.currentAnimation.equals("2-loop2");
                    } else if (sceneEntry.sceneId == 1041) {
                        for (int i = 0; i < sceneEntry.dialogs.items.size(); ++i) {
                            TextWrapper textWrapper = (TextWrapper) sceneEntry.dialogs.get(i);
                            if (textWrapper.lineIndex != sceneEntry.dialogIndex || !textWrapper.isPaused)
                                continue;
                            composites = true;
                        }
                    } else if (sceneEntry.sceneId == 1021) {
                        composites = sceneEntry.sceneData.currentAnimation.equals("2-loop");
                    } else if (sceneEntry.sceneId == 1061) {
                        for (int i = 0; i < sceneEntry.dialogs.items.size(); ++i) {
                            TextWrapper textWrapper = (TextWrapper) sceneEntry.dialogs.get(i);
                            if (textWrapper.lineIndex != sceneEntry.dialogIndex || !textWrapper.isPaused)
                                continue;
                            composites = true;
                        }
                    } else if (sceneEntry.sceneId == 1031) {
                        for (int i = 0; i < sceneEntry.dialogs.items.size(); ++i) {
                            TextWrapper textWrapper = (TextWrapper) sceneEntry.dialogs.get(i);
                            if (textWrapper.lineIndex != sceneEntry.dialogIndex || !textWrapper.isPaused)
                                continue;
                            composites = true;
                        }
                    } else if (sceneEntry.sceneId == 1051) {
                        for (int i = 0; i < sceneEntry.dialogs.items.size(); ++i) {
                            TextWrapper textWrapper = (TextWrapper) sceneEntry.dialogs.get(i);
                            if (textWrapper.lineIndex != sceneEntry.dialogIndex || !textWrapper.isPaused)
                                continue;
                            composites = true;
                        }
                    } else if (sceneEntry.sceneId == 1081) {
                        composites = true;
                    } else if (sceneEntry.sceneId == 2061) {
                        for (int i = 0; i < sceneEntry.dialogs.items.size(); ++i) {
                            TextWrapper textWrapper = (TextWrapper) sceneEntry.dialogs.get(i);
                            if (textWrapper.lineIndex != sceneEntry.dialogIndex || !textWrapper.isPaused)
                                continue;
                            composites = true;
                        }
                    } else if (sceneEntry.sceneId == 1072) {
                        composites = sceneEntry.sceneData.currentAnimation.equals("loop");
                    }
                }
                if (!composites) {
                    Log.info("check failed");
                } else {
                    Log.info("check success");
                    // The pending flag is cleared before the 1500 ms wait, so other code can set
                    // it again during the wait to cancel this press.
                    SceneEntry.autoClickPending = false;
                    PlatformService.sleepThread(1500);
                    // All gates are checked again after the sleep, because the flags or the
                    // current scene may have changed; the press is sent at 0,0 with pointer 0.
                    if (SceneEntry.autoClickEnabled && !SceneEntry.autoClickPending && StoryScene.instance != null && StoryScene.currentScene != null) {
                        StoryScene.instance.pointerPressed(0, 0, 0);
                    }
                }
            }
        } catch (Exception exception) {
            // The exception is logged, not rethrown, and the thread ends.
            Log.error("autoClickScene --->>", exception);
        }
    }
}
