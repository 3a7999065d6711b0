/*
 * Shows a looping marker animation that scrolls only horizontally with the world and never
 * collides. Any key press sets EntityManager.destroyed.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.EntityManager;
import com.taltavik.core.FrameAnimation;
import com.taltavik.core.GameScreen;
import com.taltavik.core.Point3;
import com.taltavik.graphics.Bitmap2;
import com.taltavik.graphics.Log;

public class Marker extends GameScreen {

    public Marker() {

        primaryLayer = new Point3();
        animation = new FrameAnimation(this);

        // Frames and state 103 are set once here; reset only moves the marker and restarts its
        // frames.
        animation.applyBatches(GameAssets.markerFrames, 1000);
        state = 103;
    }

    @Override
    public final void update(float dt) {

        primaryLayer.x -= GamePlayScreen.instance.survivalScoreRate;
        animation.update();
    }

    @Override
    public final void keyPressed(int keyCode) {

        // Unlike Collectible, this sets the flag for every key code.
        Log.info(" ");
        EntityManager.destroyed = true;
    }

    public final void reset(int x, int y) {

        // Frame and column are zeroed before setAnimation so drawing restarts from the first frame
        // of batch 0 in a loop.
        animation.frameIndex = 0;
        animation.columnIndex = 0;

        primaryLayer.x = x;
        primaryLayer.y = y;

        animation.setAnimation(0, true, 1);
    }

    @Override
    public final void onEvent(int eventID, String eventText) {
    }

    @Override
    public final void draw(PolygonSpriteBatch spriteBatch) {

        Bitmap2.drawFrame(spriteBatch, animation.frames[animation.frameIndex][animation.columnIndex], (int) primaryLayer.x - animation.getWidth()/2, (int) primaryLayer.y - animation.getHeight()/2);
    }

    @Override
    public final boolean collidesWith(GameScreen otherGameScreen) {

        return false;
    }
}
