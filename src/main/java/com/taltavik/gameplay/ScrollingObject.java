/*
 * Background sprite that drifts left with gameplay and follows the vertical world scroll. Once
 * left of 70% of screenWidth it also moves on y by its velocity, and it is drawn tinted by its
 * red, green and blue fields.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.FrameAnimation;
import com.taltavik.core.GameManager;
import com.taltavik.core.Point3;
import com.taltavik.graphics.Bitmap2;

public class ScrollingObject extends AnimatedEntity {
    float red;
    float green;
    float blue;
    Point3 velocity;

    public ScrollingObject() {
        this.state = 43;
        this.position = new Point3();
        this.animation = new FrameAnimation(null);
        this.animation.applyBatches(GameAssets.scrollingObjectFrames, 400);
        this.velocity = new Point3();
    }

    @Override // com.taltavik.gameplay.AnimatedEntity
    public final void update() {
        // With survivalScoreRate 0 it moves by its own velocity.x; otherwise it moves left at 30%
        // of that rate, e.g. 3 per update for a rate of 10.
        if (GamePlayScreen.instance.survivalScoreRate == 0.0f) {
            this.position.x += this.velocity.x;
        } else {
            this.position.x -= ((GamePlayScreen.instance.survivalScoreRate * 30.0f) / 100.0f);
        }
        this.position.y -= GamePlayScreen.world.scrollDeltaY;
        if (this.position.x < (GameManager.screenWidth * 70) / 100) {
            this.position.y -= this.velocity.y;
        }
        this.animation.update();
    }

    @Override // com.taltavik.gameplay.AnimatedEntity
    public final void draw(PolygonSpriteBatch polygonSpriteBatch) {
        // Colour fields are truncated to int, and alpha is fixed at 255.
        Bitmap2.drawTinted(polygonSpriteBatch, this.animation.frames[this.animation.frameIndex][this.animation.columnIndex].texture, ((int) this.position.x) - (this.animation.getWidth() / 2), ((int) this.position.y) - (this.animation.getHeight() / 2), (int) this.red, (int) this.green, (int) this.blue, 255);
    }
}
