/*
 * Holds a decoration sprite that scrolls left at the gameplay scroll rate and draws one frame
 * centred on its position. It ignores input and events and never reports a collision. The
 * constructor loads six frame sets into one FrameAnimation; setup then places the instance,
 * chooses the animation id and sets the bounds size.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.FrameAnimation;
import com.taltavik.core.GameScreen;
import com.taltavik.core.Point3;
import com.taltavik.core.Rect;
import com.taltavik.graphics.Bitmap2;

public class Decoration extends GameScreen {
    public Decoration() {
        this.primaryLayer = new Point3();
        this.animation = new FrameAnimation(this);
        this.animation.applyFrames(GameAssets.decorationFrames1, 10);
        this.animation.applyFrames(GameAssets.decorationFrames2, 10);
        this.animation.applyFrames(GameAssets.decorationFrames3, 10);
        this.animation.applyFrames(GameAssets.decorationFrames4, 10);
        this.animation.applyFrames(GameAssets.decorationFrames5, 10);
        this.animation.applyFrames(GameAssets.decorationFrames6, 10);
        width = 0;
        height = 10;
        this.bounds = new Rect(this, width, height);
    }

    @Override
    public final void update(float f) {
        // Moves left each frame by GamePlayScreen.survivalScoreRate, the same amount the other
        // scrolling entities use.
        this.primaryLayer.x -= GamePlayScreen.instance.survivalScoreRate;
        this.bounds.setFromActor(this, width, height);
    }

    public final void setup(float x, float y, int animId, int regionWidth, int regionHeight) {
        this.state = 801;
        // Shifts x right by half a tile; for example, a tileSize of 64 puts it 32 units right of
        // the given x.
        this.primaryLayer.x = x + TileMap.tileSize / 2;
        this.primaryLayer.y = y;
        this.animation.frameIndex = 0;
        this.animation.columnIndex = 0;
        // Frame and column indices are reset first, so a reused instance starts its animation from
        // the beginning.
        this.animation.setAnimation(animId, false, -1);
        width = regionWidth;
        height = regionHeight;
        this.bounds.setFromActor(this, regionWidth, regionHeight);
    }

    @Override
    public final void keyPressed(int n) {
    }

    @Override
    public final void onEvent(int framesEleIndex, String tagname) {
    }

    @Override
    public final void draw(PolygonSpriteBatch polygonSpriteBatch) {
        // Subtracting half the animation size makes primaryLayer the centre of the drawn frame.
        Bitmap2.drawFrame(polygonSpriteBatch, this.animation.frames[this.animation.frameIndex][this.animation.columnIndex], this.primaryLayer.x - this.animation.getWidth() / 2, this.primaryLayer.y - this.animation.getHeight() / 2);
    }

    @Override
    public final boolean collidesWith(GameScreen gameScreen) {
        return false;
    }
}
