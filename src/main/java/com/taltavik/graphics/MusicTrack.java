/*
 * Loads one looping OGG music stream from internal assets and counts loaded tracks in the static
 * activeCount. The path is normalised first, so "/music/theme" becomes "music/theme.ogg". Volume
 * runs 0 to 100 and is mapped to libGDX's 0 to 1, so 50 becomes 0.5.
 */
package com.taltavik.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;

public final class MusicTrack
{
    public static int activeCount = 0;
    int volume, soundId;
    Music music;
    String path;

    public MusicTrack(int volume, String a_path)
    {
        if(a_path.startsWith("/"))
            a_path = a_path.substring(1);
        if(!a_path.endsWith(".ogg"))
            a_path += ".ogg";
        this.volume = volume;
        path = a_path;
        soundId = -1;
        Log.log("Loading..." + a_path, (short)1);
        music = Gdx.audio.newMusic(Gdx.files.internal(a_path));
        music.setLooping(true);
        music.setVolume(volume / 100f);
        activeCount++;
    }

    public static void resetCount()
    {
        activeCount = 0;
    }

    /**
     * After unload the stream is null, so play and pause must not be called again.
     */
    public final boolean unload()
    {
        pause();
        music.dispose();
        music = null;
        activeCount--;
        return true;
    }

    public final void play()
    {
        music.play();
    }

    public final void pause()
    {
        music.pause();
    }
}
