/*
 * Wraps one libGDX Music stream loaded from an internal .wav file and counts live clips in
 * instanceCount, which the constructor raises and dispose lowers.
 */
package com.taltavik.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;

public final class SoundClip {
    public static int instanceCount = 0;
    public Music music;
    public String fileName;
    int volume;
    int loop;
    boolean playing = false;

    public SoundClip(String fileName, int loop) {

        // Normalizes the name: "/sfx/door" becomes "sfx/door.wav", while "sfx/door.wav" is kept as
        // it is.
        if (fileName.startsWith("/"))
            fileName = fileName.substring(1);
        if (!fileName.endsWith(".wav"))
            fileName = fileName + ".wav";
        volume = 100;
        this.fileName = fileName;
        this.loop = loop;

        Log.log("Loading..." + fileName, (short) 1);
        music = Gdx.audio.newMusic(Gdx.files.internal(fileName));
        volume = 100;

        instanceCount++;

        // Only -1 turns on looping; any other loop value is stored but changes nothing here.
        if (loop == -1) {
            music.setLooping(true);
        }
    }

    public static void resetCount() {
        instanceCount = 0;
    }

    public boolean dispose() {
        music.stop();
        music.dispose();
        // After dispose, music is null, so play, stop and isPlaying must not be called again.
        music = null;
        instanceCount--;
        return true;
    }


    public void play() {
        Log.info("play:" + fileName);
        playing = true;
        music.play();
    }

    public void stop() {
        Log.info("stop=" + fileName);
        playing = false;
        music.stop();
    }

    public boolean isPlaying() {
        return music.isPlaying();
    }
}
