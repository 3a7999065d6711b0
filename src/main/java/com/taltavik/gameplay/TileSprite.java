/*
 * An animated sprite placed on a map cell that moves with the world. Each update shifts it left by
 * survivalScoreRate and up by the map's scrollDeltaY, so it stays fixed relative to the tiles.
 * init must run before update or draw, because it creates the animation and bounds. It never
 * reports a collision.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.FrameAnimation;
import com.taltavik.core.GameScreen;
import com.taltavik.core.Point3;
import com.taltavik.core.Rect;
import com.taltavik.graphics.Bitmap2;

public class TileSprite extends GameScreen {
    public TileSprite() {
        this.primaryLayer = new Point3();
        this.state = 6;
    }

    @Override
    public final void update(float delta) {
        this.primaryLayer.y -= GamePlayScreen.world.scrollDeltaY;
        this.primaryLayer.x -= GamePlayScreen.instance.survivalScoreRate;
        this.animation.update();
        this.bounds.setFromActor(this, width, height);
    }

    @Override
    public final void keyPressed(int code) {
    }

    public final void init(int x, int y, Bitmap2[] bitmapArr) {
        this.animation = new FrameAnimation(this);
        this.animation.applyBatches(bitmapArr, 100);
        // Centres the sprite horizontally in its cell.
        this.primaryLayer.x = (TileMap.tileSize / 2) + x;
        this.primaryLayer.y = (TileMap.tileSize + y) - (this.animation.getHeight() / 2);
        this.bounds = new Rect(this, width, height);
        // Replaces the y computed from the animation height: centring by the bounds height puts
        // the sprite's bottom edge on the cell's bottom edge.
        this.primaryLayer.y = (y + TileMap.tileSize) - (this.bounds.height() / 2.0f);
    }

    @Override
    public final void onEvent(int id, String value) {
    }

    @Override
    public final void draw(PolygonSpriteBatch polygonSpriteBatch) {
        // Draws the current frame centred on its position and 17% of a tile (8 px) lower, the same
        // shift render applies when spawning objects.
        Bitmap2.draw(polygonSpriteBatch, this.animation.frames[this.animation.frameIndex][this.animation.columnIndex], ((int) this.primaryLayer.x) - (this.animation.getWidth() / 2), ((int) this.primaryLayer.y) + ((int) ((TileMap.tileSize * 17) / 100.0f)) - (this.animation.getHeight() / 2));
    }

    @Override
    public final boolean collidesWith(GameScreen gameScreen) {
        return false;
    }
}
