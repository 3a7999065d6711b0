/*
 * Holds one story scene's id, dialog list and Spine scene data, and moves through the dialogs and
 * then on to the next scene by id. advanceDialog raises dialogIndex, past 0 only while the current
 * dialog line is paused. Once the index passes the dialog count and the scene is not locked,
 * advanceScene makes the entry with id sceneId + 1 current. The static flags control
 * AutoClickThread, which startAutoClick launches.
 */
package com.taltavik.gameplay;

import com.taltavik.graphics.Log;
import com.taltavik.graphics.MusicTrack;
import com.taltavik.graphics.ObjectList;
import com.taltavik.graphics.SpineActor;

public final class SceneEntry {
    public static MusicTrack music;
    /**
     * Cleared by AutoClickThread before its delayed press; if it is set again during the wait,
     * that press is skipped.
     */
    static boolean autoClickPending = false;
    static boolean autoClickEnabled = true;
    public int sceneId;
    public ObjectList dialogs;
    public SpineActor sceneData;
    public boolean isActive;
    public boolean isLocked;
    public int dialogIndex = 0;
    public boolean flagged = false;

    public static void resetAutoClick() {
        SceneEntry.autoClickPending = false;
        SceneEntry.autoClickEnabled = true;
    }

    public static void startAutoClick() {
        SceneEntry.autoClickEnabled = true;
        new AutoClickThread().start();
    }

    /**
     * Moves to the scene whose id is one higher. The previous list entry drops its scene data, and
     * a few ids pause or start music or start a sound.
     */
    private void advanceScene() {
        StorySoundManager.stopAll();
        if (SceneEntry.music != null) {
            SceneEntry.music.pause();
        }
        int nextSceneId = this.sceneId + 1;
        int n2 = 0;
        // Searches the story list in order for the next id; if none matches, nothing changes apart
        // from the sounds already stopped and the music paused.
        while (n2 < StoryScene.story.animation.items.size()) {
            SceneEntry sceneEntry = (SceneEntry) StoryScene.story.animation.get(n2);
            if (sceneEntry.sceneId != nextSceneId) {
                ++n2;
                continue;
            }
            // The entry before the match drops its sceneData reference.
            if (((SceneEntry) StoryScene.story.animation.get(n2 - 1)).sceneData != null) {
                ((SceneEntry) StoryScene.story.animation.get(n2 - 1)).sceneData = null;
            }
            Log.info("New  Scene Found..");
            StoryScene.currentScene = sceneEntry;
            Log.info("Scene: " + sceneEntry.sceneId);
            // Scene 1013 resumes the music and scene 1014 starts its sound.
            if (sceneEntry.sceneId == 1013) {
                if (SceneEntry.music == null) break;
                SceneEntry.music.play();
                break;
            }
            if (sceneEntry.sceneId == 1013) {
                StorySoundManager.startSound(PlayerAnimations.eventKey504);
                break;
            }
            if (sceneEntry.sceneId != 1014) break;
            StorySoundManager.startSound(PlayerAnimations.eventKey526);
            break;
        }
    }

    public final void advanceDialog() {
        Log.info("dialogIndex : " + this.dialogIndex);
        // From index 0 one call steps to 1 with no pause check; for example, an empty, unlocked
        // dialog list gives 1 > 0 and moves to the next scene at once.
        if (this.dialogIndex == 0) {
            ++this.dialogIndex;
            if (!this.isLocked && this.dialogIndex > this.dialogs.items.size()) {
                Log.info("showNextDialog() -> Loaing Next Scene ........");
                this.advanceScene();
            }
        } else {
            // Past 0, a step needs a paused dialog whose lineIndex equals dialogIndex. The loop
            // keeps going after a step, so a later paused dialog with the next lineIndex can step
            // it again in the same call.
            for (int n = 0; n < this.dialogs.items.size(); ++n) {
                TextWrapper textWrapper = (TextWrapper) this.dialogs.get(n);
                if (textWrapper.lineIndex != this.dialogIndex || !textWrapper.isPaused) continue;
                ++this.dialogIndex;
                if (!this.isLocked && this.dialogIndex > this.dialogs.items.size()) {
                    Log.info("showNextDialog() -> Loaing Next Scene ........");
                    this.advanceScene();
                }
            }
        }
    }
}
