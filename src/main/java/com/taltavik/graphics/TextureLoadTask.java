package com.taltavik.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;

/**
 * Posted to the main thread by the Bitmap2 constructor; setting loaded last frees the thread
 * waiting in that constructor.
 */
final class TextureLoadTask implements Runnable {

    final Bitmap2 owner;
    final String path;

    TextureLoadTask(Bitmap2 owner, String path) {
        this.owner = owner;
        this.path = path;
    }

    @Override
    public final void run() {
        owner.texture = new Texture(Gdx.files.internal(path));
        owner.texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // loaded is volatile, so the waiting thread sees this write and the texture before it.
        owner.loaded = true;
    }
}
