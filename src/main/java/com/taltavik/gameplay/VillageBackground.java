/*
 * Runs a village or ruins level as the scene's actor. The level id picks the middle and far
 * background images, and levels 27 to 32 also get a rain overlay, rain music and timed lightning
 * flashes. update advances the shared player, world and entities each frame and, when it rains,
 * drives the lightning cycle; render layers the backgrounds, lightning, rain, tiles, entities and
 * HUD. The lightning state set in update (lightningActive, variant and lightningX) is what render
 * reads to decide whether a flash is drawn, where, and at which depth.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Animator;
import com.taltavik.core.EntityManager;
import com.taltavik.core.FrameAnimation;
import com.taltavik.core.GameManager;
import com.taltavik.core.TiledSprite;
import com.taltavik.graphics.Bitmap2;
import com.taltavik.graphics.MusicTrack;
import com.taltavik.graphics.PlatformService;

final class VillageBackground extends GameActor {
    /**
     * True only for level ids 27 to 32; when false, the rain animators and rain music are never
     * created.
     */
    private boolean hasRain;
    MusicTrack rainMusic;
    Animator rainFront;
    Animator rainBack;
    /**
     * Set by each new flash to the value that chose its sound, and reused by render to choose the
     * layer the flash is drawn behind; it stays at 0 until the first flash.
     */
    public int variant;
    /**
     * Frames since the last flash ended; a new flash starts once it exceeds 312.
     */
    private int lightningTimer;
    private boolean lightningActive;
    /**
     * Horizontal centre of the flash as a percentage of screen width.
     */
    private int lightningX;
    /**
     * True for the village images, whose far layer scrolls at full speed; false for the ruins
     * images.
     */
    private boolean useVillageLayers;

    public VillageBackground() {
        kind = 706;
        hasRain = GamePlayScreen.levelId == 27 || GamePlayScreen.levelId == 28 || GamePlayScreen.levelId == 29 || GamePlayScreen.levelId == 30 || GamePlayScreen.levelId == 31 || GamePlayScreen.levelId == 32;
        if (hasRain) {
            rainFront = new FrameAnimation(null);
            rainFront.applyBatches(GameAssets.rainFrontAnimation, 400);
            rainBack = new FrameAnimation(null);
            rainBack.applyBatches(GameAssets.rainBackAnimation, 500);
            rainMusic = new MusicTrack(100, "/audio/rain/background/rainMusic");
        }
        Bitmap2 bg1 = new Bitmap2("/images/backgrounds/village/villageBg1.png");
        Bitmap2 bg2;
        Bitmap2 bg3;
        // Levels 20, 21, 30–32, 41 and 42 use the ruins layers, so 30–32 get both ruins and rain.
        if (GamePlayScreen.levelId == 20 || GamePlayScreen.levelId == 21 || GamePlayScreen.levelId == 30 || GamePlayScreen.levelId == 31 || GamePlayScreen.levelId == 32 || GamePlayScreen.levelId == 41 || GamePlayScreen.levelId == 42) {
            bg2 = new Bitmap2("/images/backgrounds/village/ruinsBg2.png");
            bg3 = new Bitmap2("/images/backgrounds/village/ruinsBg3.png");
            useVillageLayers = false;
        } else {
            bg2 = new Bitmap2("/images/backgrounds/village/villageBg2.png");
            bg3 = new Bitmap2("/images/backgrounds/village/villageBg3.png");
            useVillageLayers = true;
        }
        frames = new TiledSprite[3];
        frames[0] = new TiledSprite(bg1, 0);
        frames[1] = new TiledSprite(bg2, 0);
        frames[2] = new TiledSprite(bg3, 0);
        music = new MusicTrack(100, "/audio/cave/background/caveMusic");
        if (rainMusic != null) {
            // Rain music starts as soon as the actor is built; the level music is only assigned
            // here and is not started in this class.
            rainMusic.play();
        }
    }

    /**
     * For dx 10 the layers move by 3, 4 and either 10 (village) or 7 (ruins); dy goes to all three
     * unchanged.
     */
    private void scrollLayers(float dx, float dy) {
        frames[0].scroll((30.0f * dx) / 100.0f, dy);
        frames[1].scroll((40.0f * dx) / 100.0f, dy);
        if (useVillageLayers) {
            frames[2].scroll(dx, dy);
        } else {
            frames[2].scroll((70.0f * dx) / 100.0f, dy);
        }
    }

    private void drawLightning(PolygonSpriteBatch polygonSpriteBatch) {
        if (lightningActive) {
            // Centres the current lightning frame on lightningX: with lightningX 50, screenWidth
            // 800 and a frame 200 wide, x = 400 − 100 = 300, drawn at the top of the screen.
            Bitmap2.draw(polygonSpriteBatch, rainBack.frames[rainBack.frameIndex][rainBack.columnIndex], (lightningX * GameManager.screenWidth) / 100 - (rainBack.getWidth() / 2), 0);
        }
    }

    @Override
    public final void update() {
        // There is no tip pause here: state 202 keeps the player and entities updating with zero
        // scroll speed and no collisions, and every other state runs the full game step.
        if (GamePlayScreen.state == 202) {
            GamePlayScreen.player.update(0.0f);
            GamePlayScreen.world.updateScrollX(0.0f);
            EntityManager.update();
            scrollLayers(0.0f, -GamePlayScreen.world.scrollDeltaY);
        } else {
            GamePlayScreen.player.update(0.0f);
            GamePlayScreen.world.updateScrollX(GamePlayScreen.instance.survivalScoreRate);
            EntityManager.update();
            EntityManager.checkCollisions();
            GamePlayScreen.instance.updateAdrenaline();
            scrollLayers(GamePlayScreen.instance.survivalScoreRate, -GamePlayScreen.world.scrollDeltaY);
            GamePlayScreen.checkChasersNear();
        }
        // Rain and lightning advance in every state, including 202.
        if (hasRain) {
            rainFront.update();
            lightningTimer++;
            // the variant picks the sound and the layer the lightning is drawn behind
            if (lightningTimer > 312 && !lightningActive) {
                lightningActive = true;
                rainBack.setAnimation(0, true, 1);
                // Any value other than 0 or 1 falls into the last branches, so it plays
                // eventKey521 and narrows the flash position.
                variant = PlatformService.randomInt(3);
                if (variant == 0) {
                    SoundManager.play(PlayerAnimations.eventKey523);
                } else if (variant == 1) {
                    SoundManager.play(PlayerAnimations.eventKey522);
                } else {
                    SoundManager.play(PlayerAnimations.eventKey521);
                }
                // Flashes drawn above everything are kept nearer the middle of the screen, between
                // 30 and 71 percent, while the others may use the whole width.
                if (variant == 2) {
                    lightningX = PlatformService.randomRange(30, 71);
                } else {
                    lightningX = PlatformService.randomRange(1, 101);
                }
            }
            if (lightningActive) {
                rainBack.update();
                // The flash ends when the animation's loop count reaches 0, and the timer
                // restarts, so about 313 frames pass before the next flash.
                if (rainBack.loop == 0) {
                    lightningActive = false;
                    lightningTimer = 0;
                }
            }
        }
    }

    @Override
    public final void pointerReleased(int pointerId) {
        GamePlayScreen.player.clearTouch(pointerId);
    }

    @Override
    public final void pointerPressed(int pointerId, int x, int y) {
        GamePlayScreen.player.handleTouch(x, y, pointerId);
    }

    @Override
    public final void render(PolygonSpriteBatch polygonSpriteBatch) {
        frames[0].draw(polygonSpriteBatch);
        // The flash is drawn only while lightningActive is true, which never happens without rain,
        // so rainBack is never read when it is null.
        if (variant == 0) {
            drawLightning(polygonSpriteBatch);
        }
        frames[1].draw(polygonSpriteBatch);
        if (variant == 1) {
            drawLightning(polygonSpriteBatch);
        }
        frames[2].draw(polygonSpriteBatch);
        if (hasRain) {
            // The current rain frame covers the screen from the top-left corner, above the
            // background layers but under tiles and entities.
            Bitmap2.draw(polygonSpriteBatch, rainFront.frames[rainFront.frameIndex][rainFront.columnIndex], 0, 0);
        }
        if (GamePlayScreen.instance.drawPlayerFirst) {
            GamePlayScreen.player.draw(polygonSpriteBatch);
        }
        if (GamePlayScreen.instance.drawBackgroundFirst) {
            EntityManager.drawBack(polygonSpriteBatch);
        }
        EntityManager.drawParticles(polygonSpriteBatch);
        // Tile drawing is left to the world's own render here, at full screen size.
        GamePlayScreen.world.render(polygonSpriteBatch, GameManager.screenWidth, GameManager.screenHeight);
        EntityManager.drawMain(polygonSpriteBatch);
        EntityManager.drawEffects(polygonSpriteBatch);
        if (!GamePlayScreen.instance.drawPlayerFirst) {
            GamePlayScreen.player.draw(polygonSpriteBatch);
        }
        if (!GamePlayScreen.instance.drawBackgroundFirst) {
            EntityManager.drawBack(polygonSpriteBatch);
        }
        EntityManager.drawFront(polygonSpriteBatch);
        GamePlayScreen.instance.renderHud(polygonSpriteBatch);
        GamePlayScreen.instance.renderParticles(polygonSpriteBatch);
        // A variant-2 flash is drawn after the HUD, so it appears over the whole scene.
        if (variant == 2) {
            drawLightning(polygonSpriteBatch);
        }
    }

    @Override
    public final void pointerDragged() {
        Player.noop();
    }

    @Override
    public final void handleSwipe(int direction) {
        GamePlayScreen.player.handleKey(direction);
    }

    @Override
    public final void restart() {
        // Only the layer scroll is reset; the lightning timer, flash state and variant keep their
        // values.
        frames[0].scrollX = 0.0f;
        frames[0].y = 0.0f;
        frames[1].scrollX = 0.0f;
        frames[1].y = 0.0f;
        frames[2].scrollX = 0.0f;
        frames[2].y = 0.0f;
    }

    @Override
    public final void dispose() {
        frames[0].dispose();
        frames[1].dispose();
        frames[2].dispose();
        frames = null;
        // Rain music is paused and unloaded before the reference is dropped; for levels without
        // rain it is already null and is skipped.
        rainFront = null;
        rainBack = null;
        if (rainMusic != null) {
            rainMusic.pause();
            rainMusic.unload();
            rainMusic = null;
        }
    }
}
