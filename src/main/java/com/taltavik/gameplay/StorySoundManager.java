/*
 * Keeps a static dictionary that maps event keys to sound clips, and lets gameplay load a numbered
 * set of clips and then start or stop them. loadSoundSet disposes the previous clips, builds a new
 * dictionary and fills it through playSound. startSound and stopSound look up a key and act only
 * if a clip was registered under it. Every method does nothing until GameMain.ready is true, and
 * the start and stop methods also do nothing before the first set has been loaded.
 */
package com.taltavik.gameplay;

import com.taltavik.core.GameManager;
import com.taltavik.graphics.KeyValueDictionary;
import com.taltavik.graphics.PlatformService;
import com.taltavik.graphics.SoundClip;

public final class StorySoundManager {
    /**
     * Null until the first loadSoundSet call. Values are only ever SoundClip instances, which the
     * casts in the other methods rely on.
     */
    public static KeyValueDictionary sounds;

    /**
     * Only stops the clips without disposing them, so they stay registered and startSound can play
     * them again.
     */
    public static void stopAll() {
        if (GameMain.ready && sounds != null) {
            for (Object soundClip : sounds.values()) {
                ((SoundClip) soundClip).stop();
            }
        }
    }

    /**
     * Replaces the whole dictionary; clips from the previous set are disposed. Unknown set ids
     * leave it empty.
     */
    public static void loadSoundSet(int setId) {
        if (GameMain.ready) {
            // The old clips are disposed before the reference to them is replaced, because nothing
            // else holds them afterwards.
            if (sounds != null) for (Object soundClip : sounds.values()) ((SoundClip) soundClip).dispose();
            sounds = new KeyValueDictionary();
            // The third argument goes to the SoundClip constructor as its loop count: -1 for the
            // footstep and chase clips, 1 for the others.
            switch (setId) {
                case 101:
                    playSound(PlayerAnimations.eventKey526, "/audio/tribeChasing.wav", -1);
                    playSound(PlayerAnimations.eventKey504, "/audio/playerRelatedSounds/footstepFast.wav", -1);
                    return;
                case 102:
                    playSound(PlayerAnimations.eventKey504, "/audio/playerRelatedSounds/footstepFast.wav", -1);
                    playSound(PlayerAnimations.eventKey526, "/audio/tribeChasing.wav", -1);
                    return;
                case 103:
                    playSound(PlayerAnimations.eventKey517, "/audio/jungle/obstracles/woodenSwing.wav", 1);
                    return;
                case 104:
                    playSound(PlayerAnimations.eventKey521, "/audio/rain/thunder/thunderClose.wav", 1);
                    playSound(PlayerAnimations.eventKey522, "/audio/rain/thunder/thunderFar.wav", 1);
                    playSound(PlayerAnimations.eventKey504, "/audio/playerRelatedSounds/footstepFast.wav", -1);
                    return;
                case 105:
                    playSound(PlayerAnimations.eventKey524, "/audio/jungle/decoration/birdFlying.wav", 1);
                    return;
                default:
                    return;
            }
        }
    }

    public static void startSound(Object obj) {
        if (GameMain.ready && sounds != null) {
            // A key that the current set did not register, such as eventKey517 while set 101 is
            // loaded, gives null and is ignored.
            SoundClip soundClip = (SoundClip) sounds.get(obj);
            if (soundClip != null) {
                soundClip.play();
            }
        }
    }

    // Registers a sound clip under the given key unless one is already present.
    private static void playSound(Object obj, String path, int loopCount) {
        // sounds is not null-checked here, so this only works after loadSoundSet has assigned a
        // dictionary. A key that is already present keeps its first clip.
        if (GameMain.ready && !sounds.containsKey(obj)) {
            PlatformService.isSupported();
            // No clip is created while GameManager.frameRate is zero or negative, so later
            // startSound calls for that key do nothing.
            if (GameManager.frameRate > 0) {
                sounds.put(obj, new SoundClip(path, loopCount));
            }
        }
    }

    public static void stopSound(Object obj) {
        if (GameMain.ready && sounds != null) {
            SoundClip soundClip = (SoundClip) sounds.get(obj);
            if (soundClip != null) {
                soundClip.stop();
            }
        }
    }
}
