/*
 * Holds a scrolling entity that moves up and down between minY and maxY and applies one effect
 * when a state-0 entity touches it during play state 203. Its state chooses the effect: 29 stuns
 * the player, 25 adds to the adrenaline meter, 28 pauses RouteChaser, 27 sets the scroll to
 * Player.maxSpeed and starts the player waiting, and 26 puts the touching Player into
 * eagleRiddingAnim. Each effect also plays a sound and sets animation 1. keyPressed(1) returns the
 * entity to the object pool and removes it from EntityManager.mainObjects. The static counters are
 * shared by all instances and are cleared by resetCounters.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.EntityManager;
import com.taltavik.core.GameScreen;
import com.taltavik.core.MathUtils2;
import com.taltavik.graphics.Bitmap2;

public class MovingPlatform extends GameScreen {
    public static int hitCountA = 0;
    public static int hitCountB = 0;
    public static int hitCountC = 0;
    /**
     * 101 moves toward maxY and any other value toward minY; the field starts at 0, so the first
     * target is minY.
     */
    float moveState;
    /**
     * These limits are shifted by scrollDeltaY each frame along with the position, so the range
     * follows vertical scrolling.
     */
    float minY;
    float midY;
    float maxY;
    private boolean reachedTop;

    public static void resetCounters() {
        hitCountA = 0;
        hitCountB = 0;
        hitCountC = 0;
        // Also clears RouteChaser.paused, which the state-28 effect sets.
        RouteChaser.paused = false;
    }

    @Override
    public final void update(float progress) {
        primaryLayer.y -= GamePlayScreen.world.scrollDeltaY;
        primaryLayer.x -= GamePlayScreen.instance.survivalScoreRate;
        minY -= GamePlayScreen.world.scrollDeltaY;
        midY -= GamePlayScreen.world.scrollDeltaY;

        maxY -= GamePlayScreen.world.scrollDeltaY;

        if (moveState == 101) {
            primaryLayer.y = MathUtils2.lerp(primaryLayer.y, maxY, .05f);
            // The target flips once the entity is within 15% of a tile of it; for example, a
            // tileSize of 100 gives 15 units.
            if (Math.abs(primaryLayer.y - maxY) < 15 * TileMap.tileSize / 100) {
                moveState = 102;
            }
        } else {
            primaryLayer.y = MathUtils2.lerp(primaryLayer.y, minY, .05f);
            if (Math.abs(primaryLayer.y - minY) < 15 * TileMap.tileSize / 100) {
                moveState = 101;
            }
        }

        // Bounds are rebuilt after the move so that collision checks use this frame's position.
        this.bounds.setFromActor(this, width, height);
        this.animation.update();
    }

    @Override
    public final void keyPressed(int n) {
        if (n == 0) {
            this.reachedTop = true;
        } else if (n == 1) {
            GamePlayScreen.instance.objectPool.release(this);
            EntityManager.mainObjects.remove(this);
        }
    }

    @Override
    public final void onEvent(int n, String s) {
    }

    @Override
    public final void draw(PolygonSpriteBatch polygonSpriteBatch) {
        Bitmap2.drawFrame(polygonSpriteBatch, this.animation.frames[this.animation.frameIndex][this.animation.columnIndex], (int) this.primaryLayer.x - this.animation.getWidth() / 2, (int) this.primaryLayer.y - this.animation.getHeight() / 2);
    }

    @Override
    public final boolean collidesWith(GameScreen gameScreen) {
        // frameIndex 1 stops any further effect after animation 1 has been set below; outside
        // state 203 nothing happens.
        if (this.animation.frameIndex == 1 || GamePlayScreen.state != 203) {
            return false;
        }
        // Every branch returns false; the effects happen as side effects of the check.
        switch (this.state) {
            default: {
                return false;
            }
            case 29: {
                if (gameScreen.state == 0) {
                    GamePlayScreen.player.stunTimer = 0;
                    GamePlayScreen.player.stunned = true;
                    SoundManager.play(PlayerAnimations.eventKey512);
                    this.animation.setAnimation(1, false, 1);
                }
                return false;
            }
            case 25: {
                if (gameScreen.state == 0) {
                    // Adds 40% of adrenalineMax and clamps at the max; for example, with a max of
                    // 100 and a meter of 80, the meter reaches 120 and is clamped to 100.
                    GamePlayScreen.instance.adrenalineMeter += 40.0f * GamePlayScreen.instance.adrenalineMax / 100.0f;
                    if (GamePlayScreen.instance.adrenalineMeter >= GamePlayScreen.instance.adrenalineMax) {
                        GamePlayScreen.instance.adrenalineMeter = GamePlayScreen.instance.adrenalineMax;
                    }
                    // While adrenaline is active, adrenalineValue is kept equal to the meter as
                    // well.
                    if (GamePlayScreen.instance.adrenalineActive) {
                        GamePlayScreen.instance.adrenalineValue = GamePlayScreen.instance.adrenalineMeter;
                    }
                    SoundManager.play(PlayerAnimations.eventKey512);
                    this.animation.setAnimation(1, false, 1);
                }
                return false;
            }
            case 28: {
                if (gameScreen.state == 0) {
                    // The counter is incremented and then tested for > 0, so the effect fires on
                    // every hit and the counter goes back to 0; the same holds for the counters in
                    // cases 27 and 26.
                    hitCountC += 1;
                    if (hitCountC > 0) {
                        hitCountC = 0;
                        RouteChaser.paused = true;
                        RouteChaser.frameCounter = 0;
                        if (!SoundManager.isPlaying(PlayerAnimations.eventKey528)) {
                            SoundManager.play(PlayerAnimations.eventKey528);
                        }
                    }
                    SoundManager.play(PlayerAnimations.eventKey512);
                    this.animation.setAnimation(1, false, 1);
                }
                return false;
            }
            case 27: {
                if (gameScreen.state == 0) {
                    hitCountA += 1;
                    if (hitCountA > 0) {
                        hitCountA = 0;
                        GamePlayScreen.player.waitTimer = 0;
                        GamePlayScreen.instance.survivalScoreRate = Player.maxSpeed;
                        GamePlayScreen.player.waiting = true;
                    }
                    SoundManager.play(PlayerAnimations.eventKey512);
                    this.animation.setAnimation(1, false, 1);
                }
                return false;
            }
            case 26: {
                if (gameScreen.state == 0) {
                    hitCountB += 1;
                    if (hitCountB > 0) {
                        hitCountB = 0;
                        // The touching entity must be a Player, or the casts throw
                        // ClassCastException. Its old top edge is kept: after the new animation
                        // changes the bounds, y becomes old top minus new height; for example, a
                        // top of 300 and a height of 80 give y 220.
                        int n = (int) gameScreen.bounds.top;
                        gameScreen.animation.frameIndex = PlayerAnimations.eagleRiddingAnim;
                        ((Player) gameScreen).playerSprite.setAnimation(0, false, -1);
                        ((Player) gameScreen).updateBounds();
                        gameScreen.primaryLayer.y = n - ((Player) gameScreen).bounds.height();
                        ((Player) gameScreen).updateBounds();
                        GamePlayScreen.player.rideTimer = 0;
                        GamePlayScreen.player.touchReleased = true;
                        GamePlayScreen.player.secondaryLayer.y = 0.0f;
                        Player.setMaxSpeed();
                        Player.stopFootsteps();
                    }
                    SoundManager.play(PlayerAnimations.eventKey512);
                    this.animation.setAnimation(1, false, 1);
                }
                return false;
            }
        }

    }

}
