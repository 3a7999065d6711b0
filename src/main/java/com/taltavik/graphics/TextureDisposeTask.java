/*
 * Disposes the owning Bitmap2's texture when run; Bitmap2.dispose posts it through
 * Gdx.app.postRunnable when called off the main thread.
 */
package com.taltavik.graphics;

final class TextureDisposeTask implements Runnable {

    final Bitmap2 owner;

    TextureDisposeTask(Bitmap2 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.texture.dispose();
    }
}
