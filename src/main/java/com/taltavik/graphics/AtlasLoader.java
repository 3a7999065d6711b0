/*
 * Loads the owner's texture atlas from folder, a slash, atlasName and ".atlas", then sets
 * atlasLoaded, which the owner's constructor polls while it waits.
 */
package com.taltavik.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

final class AtlasLoader implements Runnable {
    final SpineActor owner;
    final String folder;

    AtlasLoader(SpineActor owner, String folder) {
        this.owner = owner;
        this.folder = folder;
    }

    @Override
    public final void run() {
        owner.atlas = new TextureAtlas(Gdx.files.internal(folder + "/" + owner.atlasName + ".atlas"));
        owner.atlasLoaded = true;
    }
}
