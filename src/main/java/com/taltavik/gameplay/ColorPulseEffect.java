/*
 * Draws a randomly tinted and scaled animated effect that drifts with the world and blinks: it is
 * shown for a random number of draws, hidden for another, and then the cycle repeats. init must
 * run before update or draw, because it creates the position and animation and rolls the colour,
 * scale and timings.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.FrameAnimation;
import com.taltavik.core.Point3;
import com.taltavik.graphics.Bitmap2;
import com.taltavik.graphics.PlatformService;

public class ColorPulseEffect extends AnimatedEntity {

    int colorIndex;
    int red, green, blue, alpha;
    public float scaleX, scaleY;
    int durationTicks;
    int frameTicks;
    int frameCounter = 0, cycleCounter = 0;

    @Override
    public final void update() {

        position.y -= GamePlayScreen.world.scrollDeltaY;
        // Moves at 30% of the horizontal scroll rate; e.g. a rate of 10 gives 3.0 per update.
        position.x -= 30.0f * GamePlayScreen.instance.survivalScoreRate / 100.0f;

        animation.update();
    }

    public final void init(int x, int y, Bitmap2[] effectFrames) {

        position = new Point3();
        animation = new FrameAnimation(null);
        animation.applyBatches(effectFrames, 600);
        state = 42;

        position.x = TileMap.tileSize / 2 + x;
        // Subtracting half the frame height puts the frame's bottom edge at the tile's bottom,
        // since draw centres the frame on position.
        position.y = TileMap.tileSize + y - animation.getHeight() / 2;

        randomColor();
        randomScale();
    }

    @Override
    public final void draw(PolygonSpriteBatch spriteBatch) {
        frameCounter += 1;

        // frameCounter grows on every draw. E.g. durationTicks 800 shows the effect for 50 draws.
        // Then, with frameTicks 100, it stays hidden until cycleCounter exceeds 6, that is 7
        // draws, before both counters reset.
        if (frameCounter < durationTicks / 16) {

            Bitmap2.drawFrameScaled(spriteBatch, animation.frames[animation.frameIndex][animation.columnIndex], (int) position.x - animation.getWidth() / 2, (int) position.y - animation.getHeight() / 2, scaleX, scaleY, red, green, blue, alpha);

        } else {

            cycleCounter += 1;

            if (cycleCounter > frameTicks / 16) {
                cycleCounter = 0;
                frameCounter = 0;
            }
        }
    }

    final void randomColor() {
        colorIndex = PlatformService.randomInt(5);
        // Cases 0 to 4 each set a fully opaque colour; any other value keeps the previous colour.
        switch (colorIndex) {
            case 0:
                red = 165;
                green = 255;
                blue = 0;
                alpha = 255;
                break;

            case 1:
                red = 255;
                green = 255;
                blue = 0;
                alpha = 255;
                break;

            case 2:
                red = 255;
                green = 22;
                blue = 2;
                alpha = 255;
                break;

            case 3:
                red = 0;
                green = 255;
                blue = 255;
                alpha = 255;
                break;

            case 4:
                red = 25;
                green = 0;
                blue = 255;
                alpha = 255;
                break;
        }
    }

    final void randomScale() {

        // The cast comes before the division, so the division is done in float: a roll of 6 gives
        // a scale of 0.6 on both axes.
        scaleX = scaleY = (float) PlatformService.randomRange(4, 9)/10;

        durationTicks = PlatformService.randomRange(800, 1500);
        frameTicks = PlatformService.randomRange(100, 500);
    }


}
